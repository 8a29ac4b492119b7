/*
 * Connection menu action that pushes certificates to the currently connected device through
 * CertStep, and does nothing when no device is current.
 */
package org.ixvanix.common.cert.ui;

import org.ixvanix.common.cert.util.CertStep;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.connection.ui.IConnectionMenu;
import org.ixvanix.sdblib.IDevice;

public class ProvisionMenuProvider implements IConnectionMenu {

	@Override
	public void run() {
		IDevice device = ConnectionPlugin.getDefault().getCurrentDevice();
		if(device != null) {
			new CertStep().pushCert(device);
		}
	}

}
