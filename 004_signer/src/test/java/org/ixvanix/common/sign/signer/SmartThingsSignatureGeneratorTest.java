package org.ixvanix.common.sign.signer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.ixvanix.common.CommonPlugin;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmartThingsSignatureGeneratorTest {

    @TempDir
    Path tmp;

    @Test
    void loadProfilesCopiesTheActiveProfilesFilesIntoTheProjectAndThePackage() throws Exception {
        Path userData = tmp.resolve("userdata");
        System.setProperty(InstallPathConfig.USER_DATA_PROPERTY, userData.toString());
        Path store = userData.resolve("smartthings/certstore");
        Files.createDirectories(store.resolve("dev"));
        Files.writeString(store.resolve("dev/certificate"), "dev cert");
        Files.writeString(store.resolve("dev/privatekey"), "dev key");
        Files.createDirectories(store.resolve("Dev2"));
        Files.writeString(store.resolve("Dev2/certificate"), "other cert");
        Files.writeString(userData.resolve("smartthings/.activeprofile"), "dev\n");
        Path signDir = Files.createDirectories(tmp.resolve("proj/Debug/.tpk/res")).getParent().getParent();
        new CommonPlugin();

        new SmartThingsSignatureGenerator(signDir.resolve("app.tpk").toString()).loadProfiles();

        assertEquals("dev cert", Files.readString(tmp.resolve("proj/res/certificate.pem")));
        assertEquals("dev key", Files.readString(tmp.resolve("proj/res/privatekey.der")));
        assertEquals("dev cert", Files.readString(signDir.resolve(".tpk/res/certificate.pem")));
        assertEquals("dev key", Files.readString(signDir.resolve(".tpk/res/privatekey.der")));
    }
}
