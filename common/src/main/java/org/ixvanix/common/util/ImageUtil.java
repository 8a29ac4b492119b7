package org.ixvanix.common.util;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * A new image from a file of the bundle, or null when the bundle or file is missing. The caller
     * owns the image and disposes it.
     */
    public static Image getImage(String bundleId, String path) {
        Bundle bundle = Platform.getBundle(bundleId);
        URL url = bundle == null ? null : FileLocator.find(bundle, new org.eclipse.core.runtime.Path(path));
        if (url == null) {
            // off OSGi (tests) the bundles' resources are on the class path
            url = ImageUtil.class.getClassLoader().getResource(path);
        }
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new Image(Display.getDefault(), in);
        } catch (Exception e) {
            return null;
        }
    }

    public static void tryDispose(Image image) {
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }
}
