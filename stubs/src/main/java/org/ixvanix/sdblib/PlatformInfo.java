/*
 * Stand-in for the platform information and capability of a device in the outside device-bridge
 * library: the values that the device folder's device.properties gives.
 */
package org.ixvanix.sdblib;

public final class PlatformInfo {

    private final String platformVersion;
    private final String sdkToolPath;

    PlatformInfo(String platformVersion, String sdkToolPath) {
        this.platformVersion = platformVersion;
        this.sdkToolPath = sdkToolPath;
    }

    /** The version, such as "2.4" or "3.0"; "unknown" when the device folder gives none. */
    public String getPlatformVersion() {
        return platformVersion;
    }

    /** The folder on the device that holds the SDK tools (platform 3 and later). */
    public String getSdkToolPath() {
        return sdkToolPath;
    }
}
