package org.ixvanix.common.rest.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.model.RepositoryManager;

/**
 * The REST tool's root preference page: the repository folder that holds the services' .wadl
 * files. A new folder is loaded into the REST view at once.
 */
public class RestPreferencePage extends AbstractPreferencePage {

	/** preference id. */
	public static final String ID_PREFERENCE = "org.ixvanix.common.rest.ui.preferences.rest"; //$NON-NLS-1$

	private static final String KEY_REPO_PATH = "PREF_KEY_REPO_PATH"; //$NON-NLS-1$

	private Text repoText;

	public RestPreferencePage() {
		super(RestUIMessages.RestPreferencePage_description);
	}

	@Override
	protected Composite createContentArea(Composite parent) {
		Composite composite = createComposite(parent, 1);
		Group group = new Group(composite, SWT.NONE);
		group.setText(RestUIMessages.RestPreferencePage_repo_group_name);
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label desc = new Label(group, SWT.WRAP);
		desc.setText(RestUIMessages.RestPreferencePage_repoDesc_text);
		desc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(group, SWT.NONE).setText(RestUIMessages.RestPreferencePage_repoLabel_text);
		repoText = new Text(group, SWT.SINGLE | SWT.BORDER);
		repoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		repoText.addModifyListener(e -> {
			boolean valid = repoText.getText().trim().length() > 0;
			setValid(valid);
			setErrorMessage(valid ? null : RestUIMessages.RunPreferencePage_repoPath_empty_message);
		});
		Button browse = new Button(group, SWT.PUSH);
		browse.setText(RestUIMessages.RestPreferencePage_repoBrowseBtn_text);
		browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setFilterPath(repoText.getText());
			String path = dialog.open();
			if (path != null) {
				repoText.setText(path);
			}
		}));
		return composite;
	}

	@Override
	protected void loadData() {
		repoText.setText(getValue(KEY_REPO_PATH));
	}

	@Override
	protected void performDefaults() {
		repoText.setText(getDefault(KEY_REPO_PATH));
		super.performDefaults();
	}

	@Override
	protected void performApply() {
		String path = repoText.getText().trim();
		if (!path.equals(getValue(KEY_REPO_PATH))) {
			setValue(KEY_REPO_PATH, path);
			RepositoryManager.getInstance().reloadRepository(true);
		}
	}
}
