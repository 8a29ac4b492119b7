/*
 * Stand-in for the file transfer service of the outside device-bridge library: push and delete on
 * a stand-in device's file system (the device folder's fs/).
 */
package org.ixvanix.sdblib.service;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;

public class SyncService implements Closeable {

    private final Function<String, Path> toLocal;

    public SyncService(Function<String, Path> toLocal) {
        this.toLocal = toLocal;
    }

    /** Copies a local file into the device folder the entry names, which is made when missing. */
    public SyncResult push(String localFile, FileEntry remoteDir) {
        Path source = Paths.get(localFile);
        try {
            Path dir = Files.createDirectories(remoteDir.getLocal());
            Files.copy(source, dir.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            return new SyncResult(null);
        } catch (IOException e) {
            return new SyncResult("push failed: " + e);
        }
    }

    /** Deletes a file on the device. */
    public SyncResult delete(String remotePath) {
        try {
            Files.delete(toLocal.apply(remotePath));
            return new SyncResult(null);
        } catch (IOException e) {
            return new SyncResult("delete failed: " + e);
        }
    }

    @Override
    public void close() {
        // holds no connection
    }
}
