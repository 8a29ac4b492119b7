package org.ixvanix.common.core.application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One profile of the installed SDK (mobile, wearable, ...) with the versions of its installed
 * platforms. The installed platforms come from the system property {@value #PLATFORMS_PROPERTY}, a
 * comma-separated list of platform names such as {@code mobile-6.0,wearable-5.5}: it stands in for
 * the platform list of the installed SDK, which is not here.
 */
public class ProfileInfo {

    public static final String PLATFORMS_PROPERTY = "ixvanix.sdk.platforms";

    private final String profileName;

    private final List<String> versions = new ArrayList<String>();

    public ProfileInfo(String profileName) {
        this.profileName = profileName;
    }

    /** The installed profiles, in the order of the setting; none when it is not set. */
    public static List<ProfileInfo> getInstalledProfiles() {
        Map<String, ProfileInfo> profiles = new LinkedHashMap<String, ProfileInfo>();
        for (String platform : System.getProperty(PLATFORMS_PROPERTY, "").split(",")) {
            int dash = platform.lastIndexOf('-');
            if (dash > 0) {
                String name = platform.substring(0, dash).trim();
                profiles.computeIfAbsent(name, ProfileInfo::new).versions.add(platform.substring(dash + 1).trim());
            }
        }
        return new ArrayList<ProfileInfo>(profiles.values());
    }

    public String getProfileName() {
        return profileName;
    }

    /** The highest installed version, compared number by number ("6.0" is above "5.5"). */
    public String getLatestVersion() {
        String latest = null;
        for (String version : versions) {
            if (latest == null || compareVersion(version, latest) > 0) {
                latest = version;
            }
        }
        return latest;
    }

    /** The name of the latest installed platform, such as {@code mobile-6.0}. */
    public String getLatestPlatformName() {
        return profileName + "-" + getLatestVersion();
    }

    /** Compares two dotted versions number by number; a missing number counts as 0. */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int diff = Integer.compare(i < as.length ? Integer.parseInt(as[i].trim()) : 0,
                    i < bs.length ? Integer.parseInt(bs[i].trim()) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
