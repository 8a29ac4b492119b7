/*
 * Stand-in for the shell output receiver of the outside device-bridge library: takes the output
 * of a command run on the device, line by line.
 */
package org.ixvanix.sdblib.receiver;

public interface IShellOutputReceiver {

    void processLine(String line);

    /** A command that follows a stream stops once this answers true. */
    default boolean isCancelled() {
        return false;
    }
}
