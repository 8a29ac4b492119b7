/*
 * Holds the preference page texts; the static block lets NLS fill each public static String from
 * the bundle entry of the same name.
 */
package org.ixvanix.common.sign.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.common.sign.ui.preferences.messages"; //$NON-NLS-1$

    public static String SIGN_PREF_PAGE_DESCRIPTION;

    public static String CERT_PROFILE_LINK;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
