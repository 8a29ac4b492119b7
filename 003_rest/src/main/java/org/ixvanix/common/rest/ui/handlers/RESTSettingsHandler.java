package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class RESTSettingsHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				shell,
				"org.ixvanix.common.rest.ui.preferences.rest",
				null, null); //$NON-NLS-1$;
		dialog.open();
		return null;
	}

}
