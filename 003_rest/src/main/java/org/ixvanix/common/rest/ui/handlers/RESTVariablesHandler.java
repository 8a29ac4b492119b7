package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class RESTVariablesHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				shell,
				"org.ixvanix.common.rest.ui.preferences.userVariables",
				null, null); //$NON-NLS-1$;
		dialog.open();
		return null;
	}

}
