package org.ixvanix.common.util;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;

public class PluginUtil {

    private PluginUtil() {
    }

    /**
     * The URL of a file the plug-in ships, as a file: URL; null when it is missing. Off OSGi (no
     * plug-in), the file is looked up on the class path.
     */
    public static URL getBuiltInURL(Plugin plugin, String path) {
        try {
            if (plugin == null) {
                return PluginUtil.class.getClassLoader().getResource(path);
            }
            URL url = FileLocator.find(plugin.getBundle(), new Path(path));
            return url == null ? null : FileLocator.toFileURL(url);
        } catch (Exception e) {
            return null;
        }
    }
}
