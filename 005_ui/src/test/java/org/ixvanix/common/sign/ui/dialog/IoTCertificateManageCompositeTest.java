package org.ixvanix.common.sign.ui.dialog;

import static org.ixvanix.common.sign.ui.dialog.CertificateManageDialogTest.find;
import static org.ixvanix.common.sign.ui.dialog.CertificateManageDialogTest.labels;
import static org.ixvanix.common.sign.ui.dialog.CertificateManageDialogTest.press;
import static org.ixvanix.common.sign.ui.dialog.CertificateManageDialogTest.whenOpen;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.sign.signer.SmartThingsSignatureGenerator;
import org.ixvanix.common.sign.ui.common.CertificateCustomButton;
import org.ixvanix.common.sign.ui.preferences.IoTCertificatePreferencePage;
import org.ixvanix.stubs.iot.IoTProfileDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The IoT certificate page's jobs, driven through its widgets on the IoT store; needs a DISPLAY. The
 * IoT provider stand-in is found as in the IDE: through an extension registry holding this bundle's
 * plugin.xml and the stand-ins' plugin.xml.
 */
class IoTCertificateManageCompositeTest {

    @TempDir
    Path dir;
    private Path store;
    private Shell shell;
    private Table table;

    @BeforeAll
    static void registry() throws Exception {
        if (Platform.getExtensionRegistry() == null) {
            Object token = new Object();
            IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
            contribute(registry, token, "org.ixvanix.common.sign.ui", "plugin.xml");
            contribute(registry, token, "org.ixvanix.stubs", "../stubs/plugin.xml");
            RegistryFactory.setDefaultRegistryProvider(() -> registry);
        }
    }

    private static void contribute(IExtensionRegistry registry, Object token, String bundle, String file)
            throws Exception {
        try (InputStream in = Files.newInputStream(Path.of(file))) {
            registry.addContribution(in, ContributorFactorySimple.createContributor(bundle), false, file, null, token);
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("ixvanix.userdata", dir.toString());
        store = dir.resolve("smartthings/certstore");
        for (String name : new String[] { "alpha", "beta" }) {
            Files.createDirectories(store.resolve(name));
            certificate(store.resolve(name), name + " device");
        }
        Files.writeString(dir.resolve("smartthings/.activeprofile"), "beta\n");
        shell = new Shell(Display.getDefault());
        IoTCertificatePreferencePage page = new IoTCertificatePreferencePage();
        page.init(null);
        page.createControl(shell);
        table = find(shell, Table.class).get(0);
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
    }

    @Test
    void listsProfilesAndShowsTheActiveOne() {
        assertEquals(List.of("alpha", "beta"), rows());
        assertNull(table.getItem(0).getImage());
        assertNotNull(table.getItem(1).getImage());
        assertEquals(1, table.getSelectionIndex());
        String panes = labels(shell);
        assertTrue(panes.contains("beta device"), panes);
        assertTrue(panes.contains(dir.getFileName() + "/smartthings/certstore/beta/privatekey"), panes);
    }

    @Test
    void doubleClickActivatesForTheSigner() {
        table.setSelection(0);
        table.notifyListeners(SWT.Selection, new Event());
        assertTrue(labels(shell).contains("alpha device"));
        table.notifyListeners(SWT.MouseDoubleClick, new Event());
        assertEquals("alpha", SmartThingsSignatureGenerator.getSmartThingsActiveProfileName());
        assertNotNull(table.getItem(0).getImage());
        assertNull(table.getItem(1).getImage());
    }

    @Test
    void migrateImportsTheChosenFiles() throws Exception {
        Path source = Files.createDirectories(dir.resolve("picked"));
        byte[] key = certificate(source, "gamma device");
        whenOpen(IoTProfileDialog.class, dialog -> {
            List<Text> texts = find(dialog.getShell(), Text.class);
            texts.get(0).setText("gamma");
            texts.get(1).setText(source.resolve("certificate").toString());
            texts.get(2).setText(source.resolve("privatekey").toString());
            press(dialog.getShell(), IDialogConstants.OK_LABEL);
        });
        // the title buttons in order: migrate, add, remove, activate
        find(shell, CertificateCustomButton.class).get(0).notifyListeners(SWT.MouseUp, new Event());
        assertEquals(List.of("alpha", "beta", "gamma"), rows());
        assertArrayEquals(Files.readAllBytes(source.resolve("certificate")),
                Files.readAllBytes(store.resolve("gamma/certificate")));
        assertArrayEquals(key, Files.readAllBytes(store.resolve("gamma/privatekey")));
    }

    @Test
    void removingTheActiveProfileDeletesItAndActivatesTheNext() {
        whenOpen(MessageDialog.class, question -> press(question.getShell(), IDialogConstants.YES_LABEL));
        find(shell, CertificateCustomButton.class).get(2).notifyListeners(SWT.MouseUp, new Event());
        assertFalse(Files.exists(store.resolve("beta")));
        assertEquals(List.of("alpha"), rows());
        assertEquals("alpha", SmartThingsSignatureGenerator.getSmartThingsActiveProfileName());
        assertEquals(0, table.getSelectionIndex());
    }

    private List<String> rows() {
        return List.of(table.getItems()).stream().map(item -> item.getText()).toList();
    }

    /** Writes a self-signed DER certificate and its PKCS#8 private key into the folder. */
    private static byte[] certificate(Path folder, String commonName) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name owner = new X500Name("CN=" + commonName);
        Date now = new Date();
        Files.write(folder.resolve("certificate"), new JcaX509v3CertificateBuilder(owner, BigInteger.ONE, now,
                new Date(now.getTime() + 86400000L), owner, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded());
        Files.write(folder.resolve("privatekey"), pair.getPrivate().getEncoded());
        return pair.getPrivate().getEncoded();
    }
}
