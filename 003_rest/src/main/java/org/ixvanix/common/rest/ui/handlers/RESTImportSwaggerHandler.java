/*
 * Opens the Swagger import wizard for the view, first initialising it with the workbench and the
 * current selection, whatever that selection holds.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.rest.ui.wizards.SwaggerImportWizard;

public class RESTImportSwaggerHandler extends RESTCommonHandler {
	
	@Override
	public Object execute() {
		SwaggerImportWizard wizard = new SwaggerImportWizard(viewer);
		wizard.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		return null;
	}

}
