package org.ixvanix.common.core.application;

import java.io.File;

/**
 * Where the IDE keeps the user's data. The folder is the system property
 * {@value #USER_DATA_PROPERTY}, by default a folder under the user's home.
 */
public class InstallPathConfig {

    public static final String USER_DATA_PROPERTY = "ixvanix.userdata";

    private InstallPathConfig() {
    }

    public static String getUserDataPath() {
        String path = System.getProperty(USER_DATA_PROPERTY);
        if (path == null || path.isEmpty()) {
            path = System.getProperty("user.home") + File.separator + ".ixvanix-data";
        }
        return path;
    }

    /** The folder of the IDE's log files in the user-data folder. */
    public static String getIdeUserDataLogPath() {
        return getUserDataPath() + File.separator + "ide" + File.separator + "logs";
    }
}
