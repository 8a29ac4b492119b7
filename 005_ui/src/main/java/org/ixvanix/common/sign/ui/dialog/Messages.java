package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.common.sign.ui.dialog.messages"; //$NON-NLS-1$

    public static String CERT_MANAGER_TITLE;
    public static String CERT_MANAGER_CLOSE;
    public static String CERT_MANAGER_CERT_PROFILE;
    public static String CERT_MANAGER_NOPROFILE;
    public static String CERT_MANAGER_AUTHOR_CERT;
    public static String CERT_MANAGER_DIST_CERT;
    public static String CERT_MANAGER_EMPTY_DESC;
    public static String CERT_MANAGER_DESC;
    public static String CERT_MANAGER_CERT_SUMMARY;
    public static String CERT_MANAGER_CERT_LOCKED;
    public static String CERT_MANAGER_CERT_DETAILS;
    public static String PROFILE_REMOVE_QUESTION;
    public static String IOT_PROFILE_REMOVE_QUESTION;
    public static String CERT_MANAGER_IOT_CERTIFICATE;
    public static String CERT_MANAGER_IOT_PRIVATE_KEY;
    public static String CERT_ADDITION_TITLE;
    public static String CERT_ADDITION_FILE;
    public static String CERT_ADDITION_BROWSE;
    public static String CERT_ADDITION_PASSWORD;
    public static String CERT_ADDITION_ERROR;
    public static String CERT_EDIT_AUTHOR_TITLE;
    public static String CERT_EDIT_DISTRIBUTOR_TITLE;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
