package org.ixvanix.common.cert;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the certificate bundle: its preferences and the files it ships (CA
 * certificates, images).
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.common.cert"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
