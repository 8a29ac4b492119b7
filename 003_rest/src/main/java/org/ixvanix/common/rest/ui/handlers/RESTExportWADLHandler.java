/*
 * If the first selected element is an Application, opens the WADL export wizard with the current
 * selection; otherwise nothing happens.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.jface.wizard.WizardDialog;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.ui.wizards.WadlExportWizard;

public class RESTExportWADLHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		Object obj = selection.getFirstElement();
		if (obj instanceof Application) {
			WadlExportWizard wizard = new WadlExportWizard();
			wizard.setSelection(selection);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.open();
		}
		return null;
	}

}
