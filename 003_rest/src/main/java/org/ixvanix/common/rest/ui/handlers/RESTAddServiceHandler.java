/*
 * Opens the REST dialog in new-service mode, adding models with no target parent.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.ixvanix.common.rest.ui.dialogs.RestDialog;

public class RESTAddServiceHandler extends RESTDialogHandler {

	public RESTAddServiceHandler() {
		openType = RestDialog.OPEN_NEW_SERVICE;
	}
}
