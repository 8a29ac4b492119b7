package org.ixvanix.common.core.application;

/**
 * A platform version such as "2.4" or "3.0": numbers separated by dots.
 */
public class Version {

    private final int major;

    /** Throws IllegalArgumentException when the text is no such version (for example "unknown"). */
    public Version(String version) {
        String[] parts = version.split("\\.");
        for (String part : parts) {
            Integer.parseInt(part);
        }
        major = Integer.parseInt(parts[0]);
    }

    public boolean isSameOrBiggerThanVersion3() {
        return major >= 3;
    }
}
