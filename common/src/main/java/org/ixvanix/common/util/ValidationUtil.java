package org.ixvanix.common.util;

import java.util.regex.Pattern;

public class ValidationUtil {

    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");

    private ValidationUtil() {
    }

    /** Whether the value has the form local-part@domain.tld. */
    public static boolean checkForEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
