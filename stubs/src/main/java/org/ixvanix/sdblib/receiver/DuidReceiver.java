/*
 * Stand-in for the DUID receiver of the outside device-bridge library: keeps the DUID that the
 * device's DUID command prints (its first line that is not blank).
 */
package org.ixvanix.sdblib.receiver;

import java.io.Closeable;

public class DuidReceiver implements IShellOutputReceiver, Closeable {

    private String duid;

    @Override
    public void processLine(String line) {
        if (duid == null && !line.isBlank()) {
            duid = line.trim();
        }
    }

    /** The DUID printed, or null when the command printed none. */
    public String getDuid() {
        return duid;
    }

    @Override
    public void close() {
        // holds nothing to release
    }
}
