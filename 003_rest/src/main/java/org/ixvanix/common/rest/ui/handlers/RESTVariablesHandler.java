/*
 * Opens the workbench preference dialog on the user variables page, with no list of shown page ids
 * and no data passed.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.ixvanix.common.rest.ui.preferences.UserVariablesPreferencePage;

public class RESTVariablesHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				shell,
				UserVariablesPreferencePage.ID_PREFERENCE,
				null, null);
		dialog.open();
		return null;
	}

}
