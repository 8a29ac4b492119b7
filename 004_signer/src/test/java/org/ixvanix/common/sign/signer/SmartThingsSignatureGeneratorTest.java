package org.ixvanix.common.sign.signer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.CommonPlugin;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.command.ExecutionContext;
import org.ixvanix.common.core.command.Executor;
import org.ixvanix.common.core.command.Prompter;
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

    @Test
    void loadProfilesWithNoActiveProfileShowsTheErrorOnceAndCopiesNothing() {
        System.setProperty(InstallPathConfig.USER_DATA_PROPERTY, tmp.resolve("userdata").toString());
        new CommonPlugin();
        List<String> errors = new ArrayList<>();
        Prompter prompter = new Prompter() {
            @Override
            public void error(String message) {
                errors.add(message);
                assertEquals(1, errors.size(), "the error was shown again");
            }
        };
        SmartThingsSignatureGenerator generator =
                new SmartThingsSignatureGenerator(tmp.resolve("proj/Debug/app.tpk").toString());
        generator.executor = new Executor() {
            @Override
            public ExecutionContext getContext() {
                return new ExecutionContext() {
                    @Override
                    public Prompter getPrompter() {
                        return prompter;
                    }
                };
            }
        };

        generator.loadProfiles();

        assertEquals(1, errors.size());
        assertFalse(Files.exists(tmp.resolve("proj/res")));
    }
}
