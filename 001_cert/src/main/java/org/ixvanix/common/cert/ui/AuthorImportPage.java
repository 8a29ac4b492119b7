package org.ixvanix.common.cert.ui;

/**
 * Imports an existing author certificate from a .p12 file: the import page of the distributor,
 * but it leads on to the distributor's pages instead of finishing.
 */
public class AuthorImportPage extends DistributorImportPage {

	protected AuthorImportPage(String pageName) {
		super(pageName);
		setTitle(Messages.AuthorSelectionPage_Title);
		setDescription(Messages.AuthorImportPage_Desc);
	}

	@Override
	public boolean canFlipToNextPage() {
		return !getCertPath().isEmpty();
	}

	@Override
	public void validate() {
		getWizard().getContainer().updateButtons();
	}
}
