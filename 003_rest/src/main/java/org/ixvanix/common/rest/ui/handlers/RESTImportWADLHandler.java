package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.wizard.WizardDialog;
import org.ixvanix.common.rest.ui.wizards.WadlImportWizard;

public class RESTImportWADLHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		WadlImportWizard wizard = new WadlImportWizard(viewer);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		return null;
	}
}
