package org.ixvanix.common.rest.ui.wizards;

import java.io.File;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * Exports the selected service as a WADL file.
 */
public class WadlExportWizard extends Wizard {

	private IStructuredSelection selection;

	private WadlExportWizardPage page;

	public WadlExportWizard() {
		setWindowTitle(RestUIMessages.WadlExportWizard_title);
	}

	public void setSelection(IStructuredSelection selection) {
		this.selection = selection;
	}

	protected WadlExportWizardPage createPage() {
		return new WadlExportWizardPage();
	}

	@Override
	public void addPages() {
		page = createPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		try {
			export((Application) selection.getFirstElement(), new File(page.getDestination()));
			return true;
		} catch (Exception e) {
			page.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
			return false;
		}
	}

	protected void export(Application app, File file) throws Exception {
		OutputUtil.saveWadl(file, app);
	}
}
