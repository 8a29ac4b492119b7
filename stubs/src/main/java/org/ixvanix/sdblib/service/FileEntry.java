/*
 * Stand-in for a file entry of the outside device-bridge library: the file under a stand-in
 * device folder's fs/ that stands for a path on the device.
 */
package org.ixvanix.sdblib.service;

import java.io.File;
import java.nio.file.Path;

public class FileEntry {

    private final Path local;

    public FileEntry(Path local) {
        this.local = local;
    }

    /** The size in bytes, or null when nothing is at the path on the device. */
    public Long getSize() {
        File file = local.toFile();
        return file.exists() ? file.length() : null;
    }

    Path getLocal() {
        return local;
    }
}
