/*
 * If the first selected element is an Application whose backing file exists, opens that file in an
 * editor through a storage editor input. The editor is the one registered under the XML source
 * editor id if present, otherwise the default editor for *.xml. If neither exists, nothing opens.
 */
package org.ixvanix.common.rest.ui.handlers;

import java.io.File;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.util.LFSInput;
import org.ixvanix.common.rest.util.LocalFileStorageRO;

public class RESTViewSourceHandler extends RESTCommonHandler {
	private static final String TIZEN_READONLY_EDITOR_ID = "org.ixvanix.common.ui.editors.XMLSourceEditor"; //$NON-NLS-1$

	@Override
	public Object execute() {
		Object obj = selection.getFirstElement();
		if(obj instanceof Application) {
			Application app = (Application)obj;
			File file = RepositoryManager.getInstance().getFile(app);
			// A null file or a file missing on disk ends the command with no message.
			if(file == null || !file.exists()){
				return null;
			}
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = workbenchWindow.getActivePage();
			LocalFileStorageRO fileStore = new LocalFileStorageRO(file);
			IStorageEditorInput input = new LFSInput(fileStore);
			IEditorRegistry editorReg =
				workbenchWindow.getWorkbench().getEditorRegistry();
			IEditorDescriptor editorDesc = editorReg.findEditor(TIZEN_READONLY_EDITOR_ID);

			if(editorDesc == null) {
				editorDesc = editorReg.getDefaultEditor("*.xml"); //$NON-NLS-1$
			}
			if(editorDesc != null) {
				String editorId = editorDesc.getId();
				try {
					// MATCH_INPUT reuses an editor already open on an equal input instead of
					// opening a second one, and the editor is activated. Failures are only logged.
					page.openEditor(input, editorId, true, IWorkbenchPage.MATCH_INPUT);
				} catch (PartInitException e) {
					RestPlugin.log(e);
				}
			}
		}
		return null;
	}

}
