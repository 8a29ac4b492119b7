package org.ixvanix.common.util;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }
}
