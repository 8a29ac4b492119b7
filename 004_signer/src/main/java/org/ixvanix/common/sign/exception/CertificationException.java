package org.ixvanix.common.sign.exception;

/**
 * A certificate could not be read, registered or created.
 */
public class CertificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CertificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
