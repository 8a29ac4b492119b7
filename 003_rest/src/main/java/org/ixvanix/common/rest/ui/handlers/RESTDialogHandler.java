/*
 * Opens the RestDialog in the mode held in openType and, on OK, writes the dialog's models and
 * parameters back. Modify mode updates the tree models the dialog was opened on. The other modes
 * add the new models under the selected element, or with no target for a new service. If the
 * dialog asks for it, a test is then run from the affected model. Last, that model's node is
 * refreshed or the whole tree is reloaded.
 */
package org.ixvanix.common.rest.ui.handlers;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.run.RestTestEngine;
import org.ixvanix.common.rest.ui.dialogs.RestDialog;
import org.ixvanix.common.rest.ui.views.RestViewer;
import org.ixvanix.common.rest.ui.views.RestViewerManager;

public class RESTDialogHandler extends RESTCommonHandler {

	/**
	 * Overridden only to drop the base result; the dialog work runs through execute().
	 */
	@Override
	public Object execute(ExecutionEvent event) {
		super.execute(event);
		return null;
	}

	@Override
	public Object execute() {
		openRESTDialog();
		return null;
	}
	
	public void openRESTDialog(){
		openRESTDialog(shell, viewer, selection, openType);
	}
	
	public static void openRESTDialog(Shell shell, RestViewer viewer, 
			IStructuredSelection selection, int openType){
		// If RestDialog reports that a dialog is already created, the call does nothing.
		if(!RestDialog.isCreated()){
			RestDialog restDialog = new RestDialog(shell, selection, openType);
			int result = restDialog.open();
			if (result == Window.OK) {
				IRestUiModel[] modelsFromTree = null;
				IRestUiModel[] modelsOnDialog = restDialog.getModelsOnDialog();
				IRestUiModel target = null;
				Map<Param,Param> paramsPairs = restDialog.getParamsPairs();
				Param[] newParams = restDialog.getNewParams();
				
				if(openType == RestDialog.OPEN_MODIFY){
					modelsFromTree = restDialog.getModelListFromTree();
					RestViewerManager.updateModel(modelsFromTree, modelsOnDialog);
					RestViewerManager.updateParam(modelsFromTree, paramsPairs, newParams);
				}else {
					if(openType == RestDialog.OPEN_NEW_CHILD){
						target = (IRestUiModel) selection.getFirstElement();
					}
					RestViewerManager.addModel(target, modelsOnDialog);
					RestViewerManager.updateParam(modelsOnDialog, paramsPairs, newParams);
				}
				if(restDialog.hasToRun()){
					// In modify and new-service modes the target is still null, so the first model
					// from the tree or from the dialog is run; that array must then have at least
					// one element.
					if(target == null){
						if(openType == RestDialog.OPEN_MODIFY){
							target = modelsFromTree[0];
						} else {
							target = modelsOnDialog[0];
						}
					}
					RestTestEngine.run(shell, new StructuredSelection(target));
				}
				// A null target or an Application target reloads the whole tree, and any other
				// target refreshes just its node. After a run, the target may be the model picked
				// above.
				if(target != null && ! (target instanceof Application)){
					viewer.refreshTreeViewer(target);
				} else {
					viewer.reloadTreeViewer();
				}
			}
		}
	}
}
