package org.ixvanix.common.rest;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.ixvanix.common.rest.model.RepositoryManager;

/**
 * The REST plug-in for tests of one class (each runs in its own JVM): preferences in memory, the
 * repository in the given folder.
 */
public class TestPlugin {

	public static final IPreferenceStore STORE = new PreferenceStore();

	public static void start(File repository) {
		new RestPlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		STORE.setValue("PREF_KEY_REPO_PATH", repository.getPath());
		STORE.setValue("PREF_KEY_RUN_HISTORY_SIZE", 10);
		STORE.setValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", "Default");
		RepositoryManager.getInstance().reloadRepository(false);
	}
}
