package org.ixvanix.common.rest.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.ui.views.RestViewer;

/**
 * Imports a Swagger 2.0 JSON file as a service: the WADL import wizard with the Swagger page.
 */
public class SwaggerImportWizard extends WadlImportWizard {

	private final RestViewer viewer;

	private SwaggerImportWizardPage page;

	public SwaggerImportWizard(RestViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	@Override
	public void addPages() {
		page = new SwaggerImportWizardPage(viewer);
		addPage(page);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		setWindowTitle(RestUIMessages.SwaggerImportWizard_title);
	}

	@Override
	public boolean performFinish() {
		return page.finish();
	}
}
