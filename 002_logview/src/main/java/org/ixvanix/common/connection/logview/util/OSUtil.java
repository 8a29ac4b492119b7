/*
 * Detects the host operating system once, when the class loads, and exposes the result through
 * static flags. On Windows it also binds the class's native method to shell32 through JNA direct
 * mapping, so that setProcessAppUserModelID can call the Windows API. Every flag stays false for
 * an unrecognized OS.
 */
package org.ixvanix.common.connection.logview.util;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.WString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSUtil {

    private static boolean isMac = false;
    private static boolean isWin = false;
    private static boolean isWin8AndAbove = false;
    private static boolean isLinux = false;

    public static final String WINDOWS = "Windows";
    public static final String LINUX = "Linux";
    public static final String MAC = "Mac";

    private static Logger logger = LoggerFactory.getLogger(OSUtil.class);

    static {
        // Each test looks for a substring in the lowercased os.name and the first match wins, so
        // Linux is checked before the "win" test.
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") > -1) {
            isLinux = true;
        } else if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) {
            isWin = true;
            try {
                // os.version is parsed as a float and compared with 6.2, the Windows 8 kernel
                // version: "10.0" sets the flag and "6.1" does not.
                if (Float.compare(Float.parseFloat(System.getProperty("os.version")), 6.2f) >= 0) {
                    isWin8AndAbove = true;
                }
            } catch (NumberFormatException e) {
                // A version that does not parse as a float leaves the Windows 8 flag false.
                logger.warn(e.getMessage());
                isWin8AndAbove = false;
            }
        } else if (System.getProperty("os.name").toLowerCase().indexOf("mac") > -1) {
            isMac = true;
        }
        if (isWin) {
            try {
                // Binds the native methods declared in this class to shell32; if that fails, only
                // a warning is logged and later native calls throw UnsatisfiedLinkError.
                Native.register("shell32");
            } catch (UnsatisfiedLinkError e) {
                logger.warn(e.getMessage());
            }
        }
    }

    /**
     * Has a native target only after the shell32 registration on Windows has succeeded.
     */
    private native static NativeLong SetCurrentProcessExplicitAppUserModelID(WString AppID);

    public static void setProcessAppUserModelID(String AppID) {
        // S_OK is the zero HRESULT, and any other return value is reported as a failure.
        final long S_OK = 0;

        try {
            NativeLong result = SetCurrentProcessExplicitAppUserModelID(new WString(AppID));

            if (result.longValue() == S_OK) {
                logger.info("Set process AppUserModelID to " + AppID);
            } else {
                logger.warn("Failed to set process AppUserModelID to " + AppID);
            }
        } catch (UnsatisfiedLinkError e) {
            logger.warn(e.getMessage());
        }

    }

    public static boolean isMac() {
        return isMac;
    }

    public static boolean isWin() {
        return isWin;
    }

    public static boolean isWin8AndAbove() {
        return isWin8AndAbove;
    }

    public static boolean isLinux() {
        return isLinux;
    }

    /**
     * Any system that is neither Windows nor Linux, including an unrecognized one, is reported as
     * MAC.
     */
    public static String getCurrentOSName() {
        if (isWin) {
            return WINDOWS;
        } else if (isLinux) {
            return LINUX;
        } else {
            return MAC;
        }
    }
}
