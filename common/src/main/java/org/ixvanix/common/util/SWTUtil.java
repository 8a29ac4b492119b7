package org.ixvanix.common.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTUtil {

    private SWTUtil() {
    }

    /**
     * The active shell of the current display, or of the default display off the UI thread.
     */
    public static Shell getShell() {
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return display.getActiveShell();
    }
}
