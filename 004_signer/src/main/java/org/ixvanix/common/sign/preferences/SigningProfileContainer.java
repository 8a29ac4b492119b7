package org.ixvanix.common.sign.preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The signing profiles of the profiles file and the active one among them.
 */
public class SigningProfileContainer {

    private final List<SigningProfile> profiles = new ArrayList<SigningProfile>();
    private SigningProfile activeProfile;

    /** The live list: changes to it change the container. */
    public List<SigningProfile> getProfiles() {
        return profiles;
    }

    public SigningProfile getProfileByName(String name) {
        for (SigningProfile profile : profiles) {
            if (profile.getProfileName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public boolean containsProfile(String name) {
        return getProfileByName(name) != null;
    }

    public SigningProfile getFirstProfile() {
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    public void addProfile(SigningProfile profile) {
        profiles.add(profile);
    }

    public boolean removeProfile(SigningProfile profile) {
        return profiles.remove(profile);
    }

    public SigningProfile getActiveProfile() {
        return activeProfile;
    }

    public void setActiveProfile(SigningProfile activeProfile) {
        this.activeProfile = activeProfile;
    }
}
