/*
 * Exposes localized error messages as static strings, filled from a properties bundle when the
 * class loads.
 */
package org.ixvanix.common.ui.perspective;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.common.ui.perspective.messages";

	/**
	 * NLS matches each field's name to a key in the bundle.
	 */
	public static String Device_Manager_Exec_Error;

	public static String Battery_Historian_Exec_Error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
