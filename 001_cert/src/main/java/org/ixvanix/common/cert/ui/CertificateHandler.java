/*
 * Opens the certificate creation wizard in its dialog on the current shell. Returns OK only when
 * the dialog returns OK, and CANCEL for any other result.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.jface.window.Window;
import org.ixvanix.common.sign.ui.ICertificateCreationHandler;
import org.ixvanix.common.util.SWTUtil;

public class CertificateHandler implements ICertificateCreationHandler {
	@Override
	public int execute() {
		CertificateCreationWizard wizard = new CertificateCreationWizard();
		CertificateCreationWizardDialog dialog = new CertificateCreationWizardDialog(
				SWTUtil.getShell(), wizard);

		if (dialog.open() == Window.OK) {
			return Window.OK;
		}

		return Window.CANCEL;
	}
}
