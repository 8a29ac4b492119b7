/*
 * Import wizard for WADL files. It reuses or creates the workbench dialog-settings section named
 * "WadlImportWizard" and adds a single WadlImportWizardPage bound to the given RestViewer.
 * Pressing Finish hands all the work to that page.
 */
package org.ixvanix.common.rest.ui.wizards;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.ui.views.RestViewer;

public class WadlImportWizard extends Wizard implements IImportWizard {

	private RestViewer		viewer;
	private WadlImportWizardPage	mainPage;

	public WadlImportWizard(RestViewer viewer) {
		IDialogSettings workbenchSettings = WorkbenchPlugin.getDefault().getDialogSettings();
		// The section is looked up before it is created, so settings saved in earlier openings of
		// this wizard are kept instead of being replaced by an empty section.
		IDialogSettings section = workbenchSettings.getSection("WadlImportWizard");
		if (section == null)
			section = workbenchSettings.addNewSection("WadlImportWizard");
		setDialogSettings(section);
		
		this.viewer = viewer;
	}

	@Override
	public void addPages() {
		super.addPages();
		// mainPage is assigned only here, and performFinish dereferences it. The wizard container
		// calls addPages before Finish can be pressed.
		mainPage = new WadlImportWizardPage(viewer);
		addPage(mainPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(RestUIMessages.WadlImportWizard_title);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin.getIDEImageDescriptor("wizban/importzip_wiz.png")); //$NON-NLS-1$
		// Asks the dialog to reserve a progress-monitor area for work run while finishing.
		setNeedsProgressMonitor(true);
	}

	@Override
	public boolean performFinish() {
		// The page's result decides whether the dialog closes: false keeps it open.
		return mainPage.finish();
	}
}
