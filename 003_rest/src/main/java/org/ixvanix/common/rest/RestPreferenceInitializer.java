package org.ixvanix.common.rest;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default preferences of the REST tool: the repository folder in the bundle's state area (created
 * here, so it exists), the run history size and the "Default" variable profile.
 */
public class RestPreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		RestPlugin plugin = RestPlugin.getDefault();
		IPreferenceStore store = plugin.getPreferenceStore();
		File repository = plugin.getStateLocation().append("repository").toFile();
		repository.mkdirs();
		store.setDefault("PREF_KEY_REPO_PATH", repository.getAbsolutePath());
		store.setDefault("PREF_KEY_RUN_HISTORY_SIZE", 10);
		store.setDefault("PREF_KEY_USER_VARIABLES_PROFILE", "Default|");
		store.setDefault("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", "Default");
	}
}
