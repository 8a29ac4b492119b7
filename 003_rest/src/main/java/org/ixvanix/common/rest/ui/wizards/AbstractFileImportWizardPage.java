package org.ixvanix.common.rest.ui.wizards;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.ui.views.RestViewer;

/**
 * The page of an import wizard: the file to import, which the wizard's dialog settings remember.
 * Finishing runs the subclass's import operation on it.
 */
public abstract class AbstractFileImportWizardPage extends WizardPage {

	private static final String SETTING_SOURCE = ".source"; //$NON-NLS-1$

	private final RestViewer viewer;

	private Text source;

	protected AbstractFileImportWizardPage(String pageName, RestViewer viewer, String title, String description) {
		super(pageName, title, null);
		setDescription(description);
		this.viewer = viewer;
	}

	protected abstract AbstractOperation createImportOperation(RestViewer viewer, String fileName);

	protected abstract String getSourceLabel();

	/** @return the file name suffix, without dot, given to a source typed without one */
	protected abstract String getInputSuffix();

	protected abstract String[] getFileDialogFilterExtensions();

	protected abstract String selectSourceTitleMessage();

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText(getSourceLabel());
		source = new Text(composite, SWT.SINGLE | SWT.BORDER);
		source.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		IDialogSettings settings = getDialogSettings();
		if (settings != null && settings.get(getName() + SETTING_SOURCE) != null) {
			source.setText(settings.get(getName() + SETTING_SOURCE));
		}
		source.addModifyListener(e -> setPageComplete(!source.getText().trim().isEmpty()));
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText(selectSourceTitleMessage());
			dialog.setFilterExtensions(getFileDialogFilterExtensions());
			String path = dialog.open();
			if (path != null) {
				source.setText(path);
			}
		}));
		setPageComplete(!source.getText().trim().isEmpty());
		setControl(composite);
	}

	/**
	 * Imports the chosen file.
	 * @return false, with the reason shown on the page, when the file is missing or the import failed
	 */
	public boolean finish() {
		String fileName = source.getText().trim();
		if (new File(fileName).getName().indexOf('.') < 0) {
			fileName += "." + getInputSuffix(); //$NON-NLS-1$
		}
		if (!new File(fileName).isFile()) {
			setErrorMessage(RestUIMessages.AbstractFileImportWizardPage_source_not_exist);
			return false;
		}
		if (getDialogSettings() != null) {
			getDialogSettings().put(getName() + SETTING_SOURCE, fileName);
		}
		try {
			getContainer().run(true, false, createImportOperation(viewer, fileName));
			return true;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			setErrorMessage(cause.getMessage() != null ? cause.getMessage() : cause.toString());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}
}
