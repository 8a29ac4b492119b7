package org.ixvanix.common.rest;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the REST tool bundle: its preferences, log and images.
 */
public class RestPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.common.rest";

	private static RestPlugin plugin;

	public RestPlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static RestPlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static void log(Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}

	public static void log(IStatus status) {
		ILog.of(RestPlugin.class).log(status);
	}

	public static ImageDescriptor getImageDescriptorFromPlugin(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
