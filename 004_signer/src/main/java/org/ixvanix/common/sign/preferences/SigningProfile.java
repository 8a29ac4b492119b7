package org.ixvanix.common.sign.preferences;

import java.util.Arrays;
import java.util.List;

/**
 * A named signing profile with up to three items: the author (ordinal 0) and two distributors.
 */
public class SigningProfile {

    private final String profileName;
    private final SigningProfileItem[] items = new SigningProfileItem[3];

    public SigningProfile(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileName() {
        return profileName;
    }

    /** Null when the ordinal is out of range or the slot is empty. */
    public SigningProfileItem getProfileItem(int ordinal) {
        return ordinal >= 0 && ordinal < items.length ? items[ordinal] : null;
    }

    public void setProfileItem(int ordinal, SigningProfileItem item) {
        items[ordinal] = item;
    }

    public SigningProfileItem getAuthorProfileItem() {
        return items[0];
    }

    /** The two distributor slots, each possibly null. */
    public List<SigningProfileItem> getDistributorProfileItems() {
        return Arrays.asList(items[1], items[2]);
    }

    public SigningProfileItem createProfileItem(int ordinal, String keyLocation, String password,
            String caPath, String rootCAPath) {
        SigningProfileItem item = createEmptyProfileItem(ordinal);
        item.setKeyLocation(keyLocation);
        item.setPassword(password.toCharArray());
        item.setCAPath(caPath);
        item.setRootCAPath(rootCAPath);
        return item;
    }

    /** Puts an item with no key store into the slot and returns it. */
    public SigningProfileItem createEmptyProfileItem(int ordinal) {
        SigningProfileItem item = new SigningProfileItem();
        setProfileItem(ordinal, item);
        return item;
    }
}
