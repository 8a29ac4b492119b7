package org.ixvanix.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    private FileUtil() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The last segment of a path or URL, after its last '/' or '\'. */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    public static String appendPath(String parent, String child) {
        return new File(parent, child).getPath();
    }

    public static void copyTo(String from, String to) throws IOException {
        copyTo(from, to, false);
    }

    /** Copies a file; an existing target is replaced only when overwrite is set. */
    public static void copyTo(String from, String to, boolean overwrite) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (overwrite) {
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.copy(new File(from).toPath(), target.toPath());
        }
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean recursiveDelete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Copies the folder src with all it holds into dest (or the file src to dest), leaving out the
     * files named in filters; an existing file is replaced only when overwrite is set.
     */
    public static void copyRecursively(String src, String dest, boolean overwrite, File... filters)
            throws IOException {
        File from = new File(src);
        for (File filter : filters) {
            if (filter.getAbsoluteFile().equals(from.getAbsoluteFile())) {
                return;
            }
        }
        File[] children = from.listFiles();
        if (children == null) {
            if (overwrite || !new File(dest).exists()) {
                copyTo(src, dest, overwrite);
            }
            return;
        }
        new File(dest).mkdirs();
        for (File child : children) {
            copyRecursively(child.getPath(), appendPath(dest, child.getName()), overwrite, filters);
        }
    }
}
