/*
 * Specializes the generic file-import page for WADL input. It supplies the page name, texts,
 * source label, expected suffix and file-dialog filters, and creates the operation that imports
 * the chosen file.
 */
package org.ixvanix.common.rest.ui.wizards;

import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.ui.views.RestViewer;

public class WadlImportWizardPage extends AbstractFileImportWizardPage {

	public WadlImportWizardPage(RestViewer viewer) {
		super("WadlImportWizardPage", viewer,
				RestUIMessages.WadlImportWizardPage_title, RestUIMessages.WadlImportWizardPage_desc); //$NON-NLS-1$
	}

	@Override
	protected AbstractOperation createImportOperation(RestViewer viewer,
			String fileName) {
		// Creates one WadlImportOperation for the single selected file name and the viewer handed
		// in by the wizard.
		return new WadlImportOperation(viewer, fileName);
	}

	@Override
	protected String getSourceLabel() {
		return RestUIMessages.WadlImportWizardPage_sourceLabel;
	}

	@Override
	protected String getInputSuffix() {
		return IRestUIConstants.FILE_EXTENSION_WADL;
	}

	@Override
	protected String[] getFileDialogFilterExtensions() {
		// The "*.wadl" filter comes first, so the file dialog shows it initially. "*.*" still lets
		// any file be picked.
		return new String[]{"*.wadl", "*.*"};
	}

	@Override
	protected String selectSourceTitleMessage() {
		return RestUIMessages.WadlImportWizardPage_selectSourceTitle;
	}
	
}
