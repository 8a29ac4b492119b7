package org.ixvanix.common.rest.ui.wizards;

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

/**
 * The page of an export wizard: the file to write.
 */
public class WadlExportWizardPage extends WizardPage {

	private final String destinationLabel;
	private final String destinationEmpty;
	private final String selectDestinationTitle;
	private final String filterExtension;

	private Text destination;

	public WadlExportWizardPage() {
		this("WadlExportWizardPage", RestUIMessages.WadlExportWizardPage_title, RestUIMessages.WadlExportWizardPage_desc, //$NON-NLS-1$
				RestUIMessages.WadlExportWizardPage_destinationLabel, RestUIMessages.WadlExportWizardPage_destinationEmpty,
				RestUIMessages.WadlExportWizardPage_selectDestinationTitle, "*.wadl"); //$NON-NLS-1$
	}

	protected WadlExportWizardPage(String pageName, String title, String description, String destinationLabel,
			String destinationEmpty, String selectDestinationTitle, String filterExtension) {
		super(pageName, title, null);
		setDescription(description);
		this.destinationLabel = destinationLabel;
		this.destinationEmpty = destinationEmpty;
		this.selectDestinationTitle = selectDestinationTitle;
		this.filterExtension = filterExtension;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText(destinationLabel);
		destination = createText(composite);
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText(selectDestinationTitle);
			dialog.setFilterExtensions(new String[] { filterExtension, "*.*" }); //$NON-NLS-1$
			dialog.setOverwrite(true);
			String path = dialog.open();
			if (path != null) {
				destination.setText(path);
			}
		}));
		createMoreControls(composite);
		setControl(composite);
		validate();
	}

	/** Adds the page's other fields below the destination, in three columns. */
	protected void createMoreControls(Composite composite) {
	}

	protected Text createText(Composite composite) {
		Text text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> validate());
		return text;
	}

	/** @return what is missing, or null */
	protected String getError() {
		return getDestination().isEmpty() ? destinationEmpty : null;
	}

	private void validate() {
		String error = getError();
		setMessage(error);
		setPageComplete(error == null);
	}

	public String getDestination() {
		return destination.getText().trim();
	}
}
