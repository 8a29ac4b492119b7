/*
 * With exactly one REST model selected, reads a tree selection from the view's clipboard. If the
 * viewer accepts it as a drop onto that model, copies it there the way a copy-drop would, then
 * refreshes the target. Any other selection or clipboard content is ignored.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.ui.ObjectTransfer;

public class RESTPasteHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		if(selection.size() == 1){
			Object obj = selection.getFirstElement();
			if(obj instanceof IRestUiModel){
				IRestUiModel target = (IRestUiModel)obj;
				Object result = viewer.getClipboard().getContents(
						ObjectTransfer.getInstance(), DND.CLIPBOARD);
				if(    result instanceof ITreeSelection
				    && viewer.validateTarget(target, (IStructuredSelection)result, ViewerDropAdapter.LOCATION_ON)){
					viewer.moveOn((ITreeSelection)result, target, DND.DROP_COPY, ViewerDropAdapter.LOCATION_ON);
					viewer.refreshTreeViewer(target);
				}
			}
		}
		return null;
	}
}
