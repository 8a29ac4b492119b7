package org.ixvanix.common.sign.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SigningProfileUtilTest {

    @TempDir
    Path userData;

    @Test
    void activeNameIsNeverNullAndFollowsTheProfiles() {
        System.setProperty("ixvanix.userdata", userData.toString());
        // no file yet: no profiles and an empty active name
        assertTrue(SigningProfileUtil.getProfileContainerFromFile().getProfiles().isEmpty());
        assertEquals("", SigningProfileUtil.getActiveProfileName());

        SigningProfileContainer container = new SigningProfileContainer();
        SigningProfile profile = new SigningProfile("dev");
        profile.createProfileItem(0, "/keys/author.p12", "pw", "", "");
        container.addProfile(profile);
        assertTrue(SigningProfileUtil.writeProfilesToFile(container));
        // the active name takes effect at once and keeps the profiles
        SigningProfileUtil.setActiveProfileName("dev");
        SigningProfileContainer read = SigningProfileUtil.getProfileContainerFromFile();
        assertEquals("dev", read.getActiveProfile().getProfileName());
        assertEquals("/keys/author.p12", read.getProfileByName("dev").getAuthorProfileItem().getKeyLocation());

        // an active profile that was removed from the list is not written
        read.getProfiles().clear();
        SigningProfileUtil.writeProfilesToFile(read);
        assertEquals("", SigningProfileUtil.getActiveProfileName());
        SigningProfileUtil.setActiveProfileName(null);
        assertNull(SigningProfileUtil.getProfileContainerFromFile().getActiveProfile());
    }
}
