/*
 * Stand-in for the device handle of the outside device-bridge library: only the members the
 * project's code calls. FolderDevice implements it on a device folder.
 */
package org.ixvanix.sdblib;

import java.io.IOException;

import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncService;

public interface IDevice {

    String getSerialNumber();

    boolean isEmulator();

    /** The device's DUID, or null when it has none. */
    String getDUID();

    PlatformInfo getPlatformInfo();

    PlatformInfo getPlatformCapability();

    SyncService getSyncService() throws IOException;

    /** The entry of a path on the device; its size is null when nothing is there. */
    FileEntry getFileEntry(String path);

    /**
     * Runs a shell command on the device and hands its output to the receiver line by line; a
     * command that follows a stream (the log) runs until the receiver is cancelled.
     */
    void executeShellCommand(String command, IShellOutputReceiver receiver) throws IOException;
}
