package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.wizard.WizardDialog;
import org.ixvanix.common.rest.ui.wizards.SwaggerImportWizard;

public class RESTImportSwaggerHandler extends RESTCommonHandler {
	
	@Override
	public Object execute() {
		SwaggerImportWizard wizard = new SwaggerImportWizard(viewer);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		return null;
	}

}
