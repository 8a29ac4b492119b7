package org.ixvanix.common;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.common.core.command.Executor;
import org.osgi.framework.BundleContext;

/**
 * The activator of the common bundle: holds the executor the other bundles run through.
 */
public class CommonPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.ixvanix.common";

    private static CommonPlugin plugin;

    private final Executor executor = new Executor();

    public CommonPlugin() {
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static CommonPlugin getDefault() {
        return plugin;
    }

    public Executor getExecutor() {
        return executor;
    }
}
