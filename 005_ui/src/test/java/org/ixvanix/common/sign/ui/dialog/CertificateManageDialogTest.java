package org.ixvanix.common.sign.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.StatusHandler;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.ui.CertificateCreationHandler;
import org.ixvanix.common.sign.ui.common.CertificateCustomButton;
import org.ixvanix.common.sign.ui.preferences.SigningPreferencePage;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The certificate manager's jobs, driven through its widgets; needs a DISPLAY. */
class CertificateManageDialogTest {

    private static final String PASSWORD = "secret12";

    @TempDir
    Path dir;
    private Shell parent;
    private final List<IStatus> errors = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("ixvanix.userdata", dir.toString());
        Policy.setStatusHandler(new StatusHandler() {
            @Override
            public void show(IStatus status, String title) {
                errors.add(status);
            }
        });
        // "first": author and distributor 1, active; "second": author only
        SigningProfileContainer container = new SigningProfileContainer();
        SigningProfile first = new SigningProfile("first");
        first.createProfileItem(0, keyStore("author1", "First Author"), PASSWORD, "", "");
        first.createProfileItem(1, keyStore("dist1", "First Distributor"), PASSWORD, "", "");
        SigningProfile second = new SigningProfile("second");
        second.createProfileItem(0, keyStore("author2", "Second Author"), PASSWORD, "", "");
        container.addProfile(first);
        container.addProfile(second);
        container.setActiveProfile(first);
        SigningProfileUtil.writeProfilesToFile(container);
        parent = new Shell(Display.getDefault());
    }

    @AfterEach
    void tearDown() {
        parent.dispose();
        assertEquals(List.of(), errors);
    }

    @Test
    void linkOnPreferencePageOpensManager() {
        SigningPreferencePage page = new SigningPreferencePage();
        page.init(null);
        page.createControl(parent);
        List<String> titles = new ArrayList<>();
        whenOpen(CertificateManageDialog.class, dialog -> {
            titles.add(dialog.getShell().getText());
            dialog.close();
        });
        Link link = find(parent, Link.class).get(0);
        assertTrue(link.getText().contains("<a>"));
        link.notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of(Messages.CERT_MANAGER_TITLE), titles);
    }

    @Test
    void activateAndCloseWritesProfiles() {
        CertificateManageDialog dialog = open();
        assertEquals(2, dialog.profileTable.getTable().getItemCount());
        assertTrue(labels(dialog.getShell()).contains("First Author"));
        // "second" has no distributor 1: selecting it must not fail
        dialog.profileTable.setSelection(new StructuredSelection(profile(dialog, "second")), true);
        assertTrue(labels(dialog.getShell()).contains("Second Author"));
        dialog.profileTable.getTable().notifyListeners(SWT.MouseDoubleClick, new Event());
        assertEquals("second", SigningProfileUtil.getActiveProfileName());
        String before = describe(dialog.profileTable.getInput());
        dialog.close();
        assertEquals(before, describe(SigningProfileUtil.getProfileContainerFromFile().getProfiles()));
        assertEquals("second", SigningProfileUtil.getProfileContainerFromFile().getActiveProfile().getProfileName());
    }

    @Test
    void removeActiveProfileAndClose() {
        CertificateManageDialog dialog = open();
        whenOpen(MessageDialog.class, question -> press(question.getShell(), IDialogConstants.YES_LABEL));
        buttonWith(dialog, ProfileRemovalListener.class).notifyListeners(SWT.MouseUp, new Event());
        assertEquals(1, dialog.profileTable.getTable().getItemCount());
        dialog.close();
        SigningProfileContainer saved = SigningProfileUtil.getProfileContainerFromFile();
        assertEquals("second", describe(saved.getProfiles()).replaceAll("\\[.*", ""));
        assertEquals("second", SigningProfileUtil.getActiveProfileName());
    }

    @Test
    void addCertificateToEmptySlot() throws Exception {
        String dist2 = keyStore("dist2", "Second Distributor");
        CertificateManageDialog dialog = open();
        // a wrong password is refused with an error and the dialog stays open for another try
        whenOpen(CertificateAdditionDialog.class, addition -> {
            whenOpen(MessageDialog.class, error -> {
                press(error.getShell(), IDialogConstants.OK_LABEL);
                whenOpen(CertificateAdditionDialog.class, retry -> fill(retry, dist2, PASSWORD));
            });
            fill(addition, dist2, "wrong");
        });
        buttonWith(dialog, CertificateAdditionListener.class).notifyListeners(SWT.MouseUp, new Event());
        SigningProfileItem item = profile(dialog, "first").getProfileItem(2);
        assertEquals(dist2, item.getKeyLocation());
        assertTrue(labels(dialog.getShell()).contains("Second Distributor"));
        dialog.close();
        item = SigningProfileUtil.getProfileContainerFromFile().getProfileByName("first").getProfileItem(2);
        assertEquals(dist2 + ":" + PASSWORD, item.getKeyLocation() + ":" + new String(item.getPassword()));
    }

    @Test
    void creationWithoutContributionCancels() throws Exception {
        assertEquals(Window.CANCEL, new CertificateCreationHandler().execute(null));
    }

    private CertificateManageDialog open() {
        CertificateManageDialog dialog = new CertificateManageDialog(parent);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    private static SigningProfile profile(CertificateManageDialog dialog, String name) {
        for (Object profile : (List<?>) dialog.profileTable.getInput()) {
            if (((SigningProfile) profile).getProfileName().equals(name)) {
                return (SigningProfile) profile;
            }
        }
        return null;
    }

    /** Profiles with their non-empty items: name[ordinal:key:password,...] ... */
    private static String describe(Object profiles) {
        StringBuilder text = new StringBuilder();
        for (Object element : (List<?>) profiles) {
            SigningProfile profile = (SigningProfile) element;
            text.append(text.length() == 0 ? "" : " ").append(profile.getProfileName()).append('[');
            for (int ordinal = 0; ordinal < 3; ordinal++) {
                SigningProfileItem item = profile.getProfileItem(ordinal);
                if (item != null && !item.getKeyLocation().isEmpty()) {
                    text.append(ordinal).append(':').append(item.getKeyLocation()).append(':')
                            .append(item.getPassword()).append(',');
                }
            }
            text.append(']');
        }
        return text.toString();
    }

    private String keyStore(String name, String commonName) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name owner = new X500Name("CN=" + commonName + ", O=Test, C=US");
        Date now = new Date();
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(owner,
                BigInteger.ONE, now, new Date(now.getTime() + 86400000L), owner, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry(name, pair.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
        Path file = dir.resolve(name + ".p12");
        try (OutputStream out = Files.newOutputStream(file)) {
            keyStore.store(out, PASSWORD.toCharArray());
        }
        return file.toString();
    }

    /** Runs the action on the first visible window of the type, once one opens. */
    static void whenOpen(Class<? extends Window> type, Consumer<Window> action) {
        Display display = Display.getCurrent();
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (type.isInstance(shell.getData()) && shell.isVisible()) {
                        action.accept((Window) shell.getData());
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static String labels(Shell shell) {
        StringBuilder text = new StringBuilder();
        find(shell, Label.class).forEach(label -> text.append(label.getText()).append('\n'));
        return text.toString();
    }

    private static void fill(Window addition, String path, String password) {
        List<Text> texts = find(addition.getShell(), Text.class);
        texts.get(0).setText(path);
        texts.get(1).setText(password);
        press(addition.getShell(), IDialogConstants.OK_LABEL);
    }

    static void press(Shell shell, String label) {
        for (Button button : find(shell, Button.class)) {
            if (button.getText().equals(label)) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
    }

    /** The image button whose mouse-up runs a listener of the type. */
    private static CertificateCustomButton buttonWith(CertificateManageDialog dialog, Class<?> listenerType) {
        for (CertificateCustomButton button : find(dialog.getShell(), CertificateCustomButton.class)) {
            for (Listener listener : button.getListeners(SWT.MouseUp)) {
                if (listener instanceof TypedListener
                        && ((TypedListener) listener).getEventListener().getClass() == listenerType) {
                    return button;
                }
            }
        }
        throw new AssertionError("no button runs " + listenerType.getSimpleName());
    }
}
