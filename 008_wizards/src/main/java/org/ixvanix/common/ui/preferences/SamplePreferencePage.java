package org.ixvanix.common.ui.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The sample preferences: whether a sample downloaded to create a project is kept in the local
 * sample store.
 */
public class SamplePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String PLUGIN_ID = "org.ixvanix.common.ui"; //$NON-NLS-1$

	public static final String STORE_STATE = "sample.store"; //$NON-NLS-1$

	public SamplePreferencePage() {
		super(GRID);
		setDescription("Samples downloaded from the sample source");
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID));
		getPreferenceStore().setDefault(STORE_STATE, true);
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(STORE_STATE, "&Keep the samples downloaded for a new project in the local sample store",
				getFieldEditorParent()));
	}

	/** True (the default) when a sample downloaded for a new project is kept. */
	public static boolean isStoreState() {
		IPreferencesService service = Platform.getPreferencesService();
		return service == null || service.getBoolean(PLUGIN_ID, STORE_STATE, true, null);
	}
}
