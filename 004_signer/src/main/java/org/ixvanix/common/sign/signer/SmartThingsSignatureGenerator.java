/*
 * Copies the active SmartThings profile's certificate files from the user-data cert store into a
 * project's res folder and into a .tpk/res folder beside the package being signed. The constructor
 * derives both target roots from the package path. loadProfiles reads the active profile name,
 * reports an error through the executor's prompter when the name is blank, and otherwise hands it
 * to copyCertificate. getSmartThingsActiveProfileName is static and can be called on its own.
 */
package org.ixvanix.common.sign.signer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.CommonPlugin;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.command.Executor;
import org.ixvanix.common.sign.preferences.Messages;
import org.ixvanix.common.sign.preferences.UIMessages;

public class SmartThingsSignatureGenerator {

    private static final String SMART_THINGS = "smartthings";
    private static final String PROFILE_FILE = ".activeprofile";
    private static final String CERT_STORE = "certstore";
    private static final String RES_FOLDER = "res";
    private static final String TPK_FOLDER = ".tpk";
    private static final String PEM_EXTENSION = ".pem";
    private static final String DER_EXTENSION = ".der";
    private static final String CERTIFICATE_FILE = "certificate";
    private static final String PRIVATEKEY_FILE = "privatekey";


    protected static final Logger logger = LoggerFactory
            .getLogger(SmartThingsSignatureGenerator.class);
    protected Executor executor;
    private String projectPath;
    private String signDirectoryPath;

    public SmartThingsSignatureGenerator(String tpkPath) {
        this.executor = CommonPlugin.getDefault().getExecutor();
        // The package path's grandparent becomes the project root and its parent the sign
        // directory, so "/ws/app/out/app.tpk" gives "/ws/app" and "/ws/app/out". The path needs at
        // least two parent levels, since getParentFile returns null past the root.
        this.projectPath = new File(tpkPath).getParentFile().getParentFile().getPath();
        this.signDirectoryPath = new File(tpkPath).getParentFile().getPath();
    }

    public void loadProfiles() {
        logger.trace("load profiles");

        // A missing or blank profile file shows the error prompt and copies nothing.
        String activeProfileName = getSmartThingsActiveProfileName();
        if (activeProfileName == null || activeProfileName.isEmpty()) {
            String error = Messages
                    .bind(UIMessages
                            .getString("org.ixvanix.common.sign.smartthingsprofileerrormsg"),
                            UIMessages.getString("org.ixvanix.common.sign.iotpreference"));
            executor.getContext().getPrompter().error(error);
            return;
        }

        copyCertificate(activeProfileName);
    }

    // This method will copy activated profile certificate to default generating location(usually in res
    // folder while certstore is stored in user location
    private void copyCertificate(String activeProfileName) {
        IPath certificatePath = new Path(InstallPathConfig.getUserDataPath()).append(
                SMART_THINGS).append(CERT_STORE);
        File certificateFile = new File(certificatePath.toPortableString());
        if (certificateFile != null) {
            File[] profileDirs = certificateFile.listFiles();
            // listFiles returns null when the cert store is absent or is not a directory, and then
            // nothing is copied.
            if (profileDirs == null) {
                return;
            }
            for (File file : profileDirs) {
                // The profile directory is matched by exact, case-sensitive name. Every file
                // inside it is copied, not just the two known ones.
                if (file.getName().equals(activeProfileName)) {
                    File[] certFiles = file.listFiles();
                    if (certFiles != null) {
                        for (File certFile : certFiles) {
                            String fileName = certFile.getName();
                            String fileExtension = "";
                            // Only files named "certificate" or "privatekey" (in any case) gain
                            // ".pem" or ".der". Any other file keeps its name unchanged.
                            if (fileName.equalsIgnoreCase(CERTIFICATE_FILE)) {
                                fileExtension = PEM_EXTENSION;
                            } else if (fileName.equalsIgnoreCase(PRIVATEKEY_FILE)) {
                                fileExtension = DER_EXTENSION;
                            }
                            try {
                                java.nio.file.Path destFile = Paths.get(new Path(projectPath).append(RES_FOLDER)
                                        .append(fileName+ fileExtension).toPortableString());
                                // The second copy goes under the sign directory, for example
                                // "/ws/app/out/.tpk/res/certificate.pem".
                                java.nio.file.Path tpkFile = Paths.get(new Path(signDirectoryPath).
                                        append(TPK_FOLDER).append(RES_FOLDER).
                                        append(fileName+ fileExtension).toPortableString());
                                // Only the project's res folder is created here, and only one
                                // level deep. The .tpk/res folder must already exist for the
                                // second copy to succeed.
                                if (!destFile.getParent().toFile().exists()) {
                                    Files.createDirectory(destFile.getParent());
                                }
                                Files.copy(certFile.toPath(), destFile,
                                        StandardCopyOption.REPLACE_EXISTING);
                                Files.copy(certFile.toPath(), tpkFile,
                                        StandardCopyOption.REPLACE_EXISTING);

                            } catch (IOException e) {
                                logger.error(e.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the whole .activeprofile file with the platform default charset and trims surrounding
     * whitespace. A read failure is logged and yields "", which loadProfiles treats the same as a
     * missing profile.
     */
    public static String getSmartThingsActiveProfileName() {
        IPath profilePath = new Path(InstallPathConfig.getUserDataPath())
                .append(SMART_THINGS).append(PROFILE_FILE);
        try {
            return new String(Files.readAllBytes(Paths.get(profilePath
                    .toPortableString()))).trim();
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage());
            return "";
        }
    }

}
