/*
 * If the viewer accepts the current selection, puts it on the view's clipboard as one
 * ITreeSelection object through ObjectTransfer, where the paste handler reads it back.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.ixvanix.common.rest.ui.ObjectTransfer;

public class RESTCopyHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		ITreeSelection treeSelection = (ITreeSelection) selection;
		if(viewer.validateSelection(selection)){
			viewer.getClipboard().setContents(new Object[] {treeSelection},
					new Transfer[] {ObjectTransfer.getInstance()}, DND.CLIPBOARD);
		}
		return null;
	}
}
