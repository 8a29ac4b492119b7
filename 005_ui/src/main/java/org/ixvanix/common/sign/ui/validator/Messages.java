/*
 * Holds the validator failure texts; the static block lets NLS fill each public static String from
 * the bundle key of the same name.
 */
package org.ixvanix.common.sign.ui.validator;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.common.sign.ui.validator.messages"; //$NON-NLS-1$

    /**
     * The validators return these texts as failure messages.
     */
    public static String USE_ALPHABETIC;
    public static String USE_TWO_LETTER_COUNTRY_CODE;
    public static String WRONG_EMAIL_ADDRESS;
    public static String DUPLICATE_KEY_FILENAME;
    public static String PASSWORD_LENGTH_LIMITATION;
    public static String DUPLICATE_CERT_PROFILE_NAME;
    public static String CERT_NAME_LIMITATION;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
