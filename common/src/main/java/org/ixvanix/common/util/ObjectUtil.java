package org.ixvanix.common.util;

public class ObjectUtil {

    private ObjectUtil() {
    }

    /** The first of the values that is not null, or null. */
    public static Object nvl(Object... values) {
        for (Object value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
