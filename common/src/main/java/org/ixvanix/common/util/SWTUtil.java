package org.ixvanix.common.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTUtil {

    private SWTUtil() {
    }

    /** The current display on the UI thread, else the default display. */
    public static Display getDisplay() {
        Display display = Display.getCurrent();
        return display == null ? Display.getDefault() : display;
    }

    /**
     * The active shell of the current display, or of the default display off the UI thread.
     */
    public static Shell getShell() {
        return getDisplay().getActiveShell();
    }

    /** Runs the code later on the UI thread, unless the display is gone. */
    public static void asyncExec(Runnable runnable) {
        Display display = getDisplay();
        if (!display.isDisposed()) {
            display.asyncExec(runnable);
        }
    }
}
