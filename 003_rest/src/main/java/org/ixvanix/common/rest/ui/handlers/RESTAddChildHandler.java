/*
 * Opens the REST dialog in new-child mode under the first selected element.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.ixvanix.common.rest.ui.dialogs.RestDialog;

public class RESTAddChildHandler extends RESTDialogHandler {

	public RESTAddChildHandler() {
		openType = RestDialog.OPEN_NEW_CHILD;
	}
}
