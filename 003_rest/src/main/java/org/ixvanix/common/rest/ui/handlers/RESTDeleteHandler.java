/*
 * After the user confirms, deletes every selected model from the tree. It then refreshes only the
 * applications that held those models, or reloads the whole tree when an Application itself was
 * selected.
 */
package org.ixvanix.common.rest.ui.handlers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.ui.views.RestViewerManager;

public class RESTDeleteHandler extends RESTCommonHandler {

	@Override
	public Object execute() {

		boolean confirmed = MessageDialog.openConfirm(shell,
				RestUIMessages.RestViewDeleteAction_confirm_title,
				RestUIMessages.RestViewDeleteAction_confirm_message);
		if (!confirmed) {
			return null;
		}
		Object[] elements = selection.toArray();
		// Copying into an IRestUiModel array throws ArrayStoreException if any selected element is
		// not an IRestUiModel.
		IRestUiModel[] models = Arrays.copyOf(elements, elements.length, IRestUiModel[].class);

		boolean reload = false;
		Set<Application> apps = new HashSet<Application>();
		for (IRestUiModel model : models) {
			// One Application is enough to force a full reload, so the loop stops collecting roots
			// at that point.
			if (model instanceof Application) {
				reload = true;
				break;
			} else {
				apps.add(model.getRoot());
			}
		}

		RestViewerManager.deleteModel(viewer.getTreeViewer(), models);
		if (!reload) {
			for (Application app : apps) {
				viewer.refreshTreeViewer(app);
			}
		} else {
			viewer.reloadTreeViewer();
		}

		return null;
	}

}
