/*
 * Opens the workbench preference dialog on the REST preference page, with no list of shown page
 * ids and no data passed.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.ixvanix.common.rest.ui.preferences.RestPreferencePage;

public class RESTSettingsHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				shell,
				RestPreferencePage.ID_PREFERENCE,
				null, null);
		dialog.open();
		return null;
	}

}
