package org.ixvanix.common.rest.ui.wizards;

import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.ui.views.RestViewer;

public class SwaggerImportWizardPage extends AbstractFileImportWizardPage {

	public SwaggerImportWizardPage(RestViewer viewer) {
		super("SwaggerImportWizardPage", viewer, //$NON-NLS-1$
				RestUIMessages.SwaggerImportWizardPage_title, RestUIMessages.SwaggerImportWizardPage_desc);
	}

	@Override
	protected AbstractOperation createImportOperation(RestViewer viewer, String fileName) {
		return new SwaggerImportOperation(viewer, fileName);
	}

	@Override
	protected String getSourceLabel() {
		return RestUIMessages.SwaggerImportWizardPage_sourceLabel;
	}

	@Override
	protected String getInputSuffix() {
		return IRestUIConstants.FILE_EXTENSION_JSON;
	}

	@Override
	protected String[] getFileDialogFilterExtensions() {
		return new String[] { "*.json", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String selectSourceTitleMessage() {
		return RestUIMessages.SwaggerImportWizardPage_selectSourceTitle;
	}
}
