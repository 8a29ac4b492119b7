package org.ixvanix.common.rest.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.common.rest.RestPlugin;

/**
 * A preference page of the REST tool on the REST plug-in's preference store: a page builds its
 * controls in createContentArea, fills them in loadData and stores them in performApply, which OK
 * runs as well.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	protected AbstractPreferencePage(String description) {
		setDescription(description);
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return RestPlugin.getDefault().getPreferenceStore();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = createContentArea(parent);
		loadData();
		return composite;
	}

	protected abstract Composite createContentArea(Composite parent);

	protected void loadData() {
	}

	protected Composite createComposite(Composite parent, int nColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(nColumns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/** @return the stored value, "" when there is none */
	protected String getValue(String key) {
		return getPreferenceStore().getString(key);
	}

	protected String getDefault(String key) {
		return getPreferenceStore().getDefaultString(key);
	}

	protected void setValue(String key, String value) {
		getPreferenceStore().setValue(key, value);
	}

	@Override
	protected void performApply() {
	}

	@Override
	public boolean performOk() {
		performApply();
		return true;
	}
}
