/*
 * Opens the WADL import wizard for the view, initialised with the workbench and the current
 * selection before the dialog opens.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.rest.ui.wizards.WadlImportWizard;

public class RESTImportWADLHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		WadlImportWizard wizard = new WadlImportWizard(viewer);
		wizard.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		return null;
	}
}
