/*
 * Sets the dialog open type to modify for the inherited REST dialog handling.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.ixvanix.common.rest.ui.dialogs.RestDialog;

public class RESTModifyHandler extends RESTDialogHandler {

	public RESTModifyHandler() {
		openType = RestDialog.OPEN_MODIFY;
	}
}
