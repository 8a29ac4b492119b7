/*
 * Stand-in for the device bridge of the outside device-bridge library. Its devices are the
 * sub-folders of the folder named by the system property ixvanix.sdb.devices, one sub-folder a
 * device (see FolderDevice and the README). The list is read again on each call; a device keeps
 * its object while its folder stays.
 */
package org.ixvanix.sdblib;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SmartDevelopmentBridge {

    /** The system property that names the devices folder. */
    public static final String DEVICES_PROPERTY = "ixvanix.sdb.devices";

    private static final SmartDevelopmentBridge BRIDGE = new SmartDevelopmentBridge();

    private final Map<File, IDevice> devices = new HashMap<>();

    private SmartDevelopmentBridge() {
    }

    public static SmartDevelopmentBridge getBridge() {
        return BRIDGE;
    }

    /** The connected devices, ordered by serial; none when the property names no folder. */
    public synchronized IDevice[] getDevices() {
        String folder = System.getProperty(DEVICES_PROPERTY);
        File[] dirs = folder == null ? null : new File(folder).listFiles(File::isDirectory);
        if (dirs == null) {
            return new IDevice[0];
        }
        Arrays.sort(dirs);
        devices.keySet().retainAll(Arrays.asList(dirs));
        IDevice[] connected = new IDevice[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            connected[i] = devices.computeIfAbsent(dirs[i], FolderDevice::new);
        }
        return connected;
    }
}
