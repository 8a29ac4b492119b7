/*
 * Stand-in for the result of a file transfer in the outside device-bridge library.
 */
package org.ixvanix.sdblib.service;

public class SyncResult {

    private final String message;

    SyncResult(String message) {
        this.message = message;
    }

    public boolean isOk() {
        return message == null;
    }

    /** Why the transfer failed; null when it worked. */
    public String getMessage() {
        return message;
    }
}
