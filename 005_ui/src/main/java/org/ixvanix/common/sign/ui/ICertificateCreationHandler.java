package org.ixvanix.common.sign.ui;

/**
 * Creates a signing profile, contributed through the extension point
 * {@value CertificateCreationHandler#EXTENSION_POINT_ID}. Returns Window.OK when a profile was
 * created.
 */
public interface ICertificateCreationHandler {
    int execute();
}
