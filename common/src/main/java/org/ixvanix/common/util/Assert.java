package org.ixvanix.common.util;

import java.util.Collection;

public class Assert {

    private Assert() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null");
        }
    }

    public static void hasText(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("The value must have text");
        }
    }

    public static void notEmpty(Collection<?> values) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("The collection must not be empty");
        }
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("The array must not be empty");
        }
    }
}
