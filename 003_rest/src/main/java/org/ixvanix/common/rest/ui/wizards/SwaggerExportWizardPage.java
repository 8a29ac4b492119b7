package org.ixvanix.common.rest.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.ISwaggerConstants;

/**
 * The page of the Swagger export: the file to write and the API version.
 */
public class SwaggerExportWizardPage extends WadlExportWizardPage {

	private Text version;

	public SwaggerExportWizardPage() {
		super("SwaggerExportWizardPage", RestUIMessages.SwaggerExportWizardPage_title, //$NON-NLS-1$
				RestUIMessages.SwaggerExportWizardPage_desc, RestUIMessages.SwaggerExportWizardPage_destinationLabel,
				RestUIMessages.SwaggerExportWizardPage_destinationEmpty,
				RestUIMessages.SwaggerExportWizardPage_selectDestinationTitle, "*.json"); //$NON-NLS-1$
	}

	@Override
	protected void createMoreControls(Composite composite) {
		new Label(composite, SWT.NONE).setText(RestUIMessages.SwaggerExportWizardPage_version_label);
		version = createText(composite);
		version.setText(ISwaggerConstants.SWAGGER_VALUE_VERSION_DEFAULT);
		new Label(composite, SWT.NONE).setLayoutData(new GridData());
	}

	@Override
	protected String getError() {
		String error = super.getError();
		return error == null && getVersion().isEmpty() ? RestUIMessages.SwaggerExportWizardPage_error_version_empty : error;
	}

	public String getVersion() {
		return version.getText().trim();
	}
}
