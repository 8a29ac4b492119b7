package org.ixvanix.common.connection;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.sdblib.IDevice;
import org.osgi.framework.BundleContext;

/**
 * The activator of the connection bundle: holds the current device, the one the device menus act
 * on.
 */
public class ConnectionPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.common.connection";

	private static ConnectionPlugin plugin;

	private volatile IDevice currentDevice;

	public ConnectionPlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ConnectionPlugin getDefault() {
		return plugin;
	}

	/** The current device, or null when none is selected. */
	public IDevice getCurrentDevice() {
		return currentDevice;
	}

	/** Set by the view whose selection names the device. */
	public void setCurrentDevice(IDevice device) {
		currentDevice = device;
	}
}
