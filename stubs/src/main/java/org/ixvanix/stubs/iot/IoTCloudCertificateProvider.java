/*
 * Stand-in for the outside IoT cloud certificate provider plug-in, which contributes the
 * "IoT Cloud Service" certificate type to the signing UI. It does the work on the local IoT
 * certificate store that SmartThingsSignatureGenerator reads from its folder under the user-data
 * folder: certstore/<name>/{certificate,privatekey}, and the active name in .activeprofile. A new
 * profile gets a generated RSA key pair and a self-signed certificate; import copies the two files
 * the user picks.
 */
package org.ixvanix.stubs.iot;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.core.application.InstallPathConfig;

/**
 * Runs the IoT certificate page's commands, named by the event's "command" parameter.
 */
public class IoTCloudCertificateProvider extends AbstractHandler {

    private static final long VALIDITY_MILLIS = 365L * 24 * 60 * 60 * 1000;

    static Path getCertStore() {
        return Paths.get(InstallPathConfig.getUserDataPath(), "smartthings", "certstore");
    }

    private static Path getActiveProfileFile() {
        return Paths.get(InstallPathConfig.getUserDataPath(), "smartthings", ".activeprofile");
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String name = event.getParameter("certificateName");
        try {
            switch (event.getParameter("command")) {
            case "loadCertificates":
                return loadCertificates();
            case "getActiveCertificate":
                return getActiveCertificate();
            case "getCertPath":
                return getCertStore().toString();
            case "setActiveCertificate":
                // no name: no profile is active
                Files.createDirectories(getActiveProfileFile().getParent());
                Files.write(getActiveProfileFile(), (name == null ? "" : name).getBytes(StandardCharsets.UTF_8));
                return null;
            case "removeCertificate":
                try (Stream<Path> files = Files.walk(getCertStore().resolve(name))) {
                    files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                }
                return null;
            case "importCertificate":
                return addProfile(true);
            case "execute":
            case "defaultPage":
                return addProfile(false);
            default:
                return null;
            }
        } catch (IOException | GeneralSecurityException | OperatorCreationException e) {
            throw new ExecutionException("IoT certificate store: " + e.getMessage(), e);
        }
    }

    private static List<String> loadCertificates() {
        List<String> names = new ArrayList<String>();
        File[] profiles = getCertStore().toFile().listFiles(File::isDirectory);
        if (profiles != null) {
            for (File profile : profiles) {
                names.add(profile.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    private static String getActiveCertificate() throws IOException {
        if (!Files.exists(getActiveProfileFile())) {
            return null;
        }
        String name = new String(Files.readAllBytes(getActiveProfileFile()), StandardCharsets.UTF_8).trim();
        return name.isEmpty() ? null : name;
    }

    /** 0 when a profile was added, Window.CANCEL when the user cancelled. */
    private static Integer addProfile(boolean importFiles)
            throws IOException, GeneralSecurityException, OperatorCreationException {
        IoTProfileDialog dialog = new IoTProfileDialog(Display.getDefault().getActiveShell(), importFiles);
        if (dialog.open() != Window.OK) {
            return Integer.valueOf(Window.CANCEL);
        }
        Path profile = Files.createDirectories(getCertStore().resolve(dialog.getProfileName()));
        if (importFiles) {
            Files.copy(Paths.get(dialog.getCertificatePath()), profile.resolve("certificate"));
            Files.copy(Paths.get(dialog.getPrivateKeyPath()), profile.resolve("privatekey"));
            return Integer.valueOf(0);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name owner = new X500Name("CN=" + dialog.getProfileName());
        Date now = new Date();
        byte[] certificate = new JcaX509v3CertificateBuilder(owner, BigInteger.valueOf(now.getTime()), now,
                new Date(now.getTime() + VALIDITY_MILLIS), owner, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded();
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(certificate)
                + "\n-----END CERTIFICATE-----\n";
        Files.write(profile.resolve("certificate"), pem.getBytes(StandardCharsets.US_ASCII));
        // PKCS#8 DER, which the signer stages as privatekey.der
        Files.write(profile.resolve("privatekey"), pair.getPrivate().getEncoded());
        return Integer.valueOf(0);
    }
}
