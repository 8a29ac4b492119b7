package org.ixvanix.common.cert.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.FileUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The certificate creation wizard's jobs that need no server, driven through its dialog. */
public class CertificateCreationWizardTest {

	/** One user-data folder for the test run: the certificate store path is fixed once loaded. */
	public static final Path USER_DATA = Path.of("target", "userdata").toAbsolutePath();
	public static final String PASSWORD = "secret12";

	static {
		System.setProperty("ixvanix.userdata", USER_DATA.toString());
	}

	private CertificateCreationWizard wizard;
	private CertificateCreationWizardDialog dialog;
	private Shell parent;

	@BeforeEach
	void setUp() {
		FileUtil.recursiveDelete(USER_DATA.toFile());
		USER_DATA.toFile().mkdirs();
		parent = new Shell(Display.getDefault());
		wizard = new CertificateCreationWizard();
		dialog = new CertificateCreationWizardDialog(parent, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@AfterEach
	void tearDown() {
		parent.dispose();
	}

	@Test
	void importedAuthorAndDistributorMakeTheActiveProfile() throws Exception {
		importAuthor("alpha");
		// a wrong password is refused and the wizard stays open
		importDistributor(keyStore("dist", "CN=Someone Else CA"), "wrong");
		press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		assertTrue(labels(dialog.getShell()).contains("The password is not correct."));
		assertNull(SigningProfileUtil.getProfileContainerFromFile().getProfileByName("alpha").getProfileItem(1));
		// an issuer that is no developer CA is asked about first
		List<String> asked = new ArrayList<>();
		whenOpen(question -> {
			asked.add(question.getShell().getText());
			press(question.getShell(), IDialogConstants.YES_LABEL);
			whenOpen(info -> press(info.getShell(), IDialogConstants.OK_LABEL));
		});
		importDistributor(keyStore("dist", "CN=Someone Else CA"), PASSWORD);
		press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		assertEquals(List.of("Warning"), asked);
		assertEquals(Window.OK, dialog.getReturnCode());
		SigningProfile profile = SigningProfileUtil.getProfileContainerFromFile().getProfileByName("alpha");
		assertTrue(profile.getProfileItem(0).getKeyLocation().endsWith("author.p12"));
		assertTrue(profile.getProfileItem(1).getKeyLocation().endsWith("dist.p12"));
		assertEquals("", profile.getProfileItem(2).getKeyLocation());
		assertEquals("alpha", SigningProfileUtil.getActiveProfileName());
	}

	@Test
	void cancelRemovesTheNewProfileAndItsFolder() throws Exception {
		importAuthor("beta");
		File folder = SigningProfileUtil.getCertStorePath().append("beta").toFile();
		folder.mkdirs();
		Files.writeString(new File(folder, "author.p12").toPath(), "key");
		whenOpen(question -> press(question.getShell(), IDialogConstants.YES_LABEL));
		press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
		assertEquals(Window.CANCEL, dialog.getReturnCode());
		assertNull(SigningProfileUtil.getProfileContainerFromFile().getProfileByName("beta"));
		assertFalse(folder.exists());
		String[] backups = folder.getParentFile().list((dir, name) -> name.startsWith("author.p12_bak_"));
		assertEquals(1, backups.length);
	}

	/** Device type Mobile, a new profile, the author imported from a .p12: on to the distributor. */
	private void importAuthor(String profile) throws Exception {
		press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		find(wizard.profileSelectionPage.getControl(), Text.class).get(0).setText(profile);
		press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		List<Button> radios = find(wizard.authorSelectionPage.getControl(), Button.class);
		radios.get(0).setSelection(false);
		select(radios.get(radios.size() - 1));
		press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		List<Text> texts = find(wizard.authorImportPage.getControl(), Text.class);
		texts.get(0).setText(keyStore("author", "CN=Author"));
		texts.get(1).setText(PASSWORD);
		press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		assertEquals(wizard.distributorSelectionPage, dialog.getCurrentPage());
	}

	private void importDistributor(String path, String password) {
		List<Button> radios = find(wizard.distributorSelectionPage.getControl(), Button.class);
		radios.get(0).setSelection(false);
		select(radios.get(1));
		List<Text> texts = find(wizard.distributorSelectionPage.getControl(), Text.class);
		texts.get(0).setText(path);
		texts.get(1).setText(password);
	}

	private static void select(Button radio) {
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	/** A .p12 holding a new key with a certificate issued by the named issuer. */
	public static String keyStore(String name, String issuer) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		KeyPair pair = generator.generateKeyPair();
		Date now = new Date();
		Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Name(issuer), BigInteger.ONE, now, new Date(now.getTime() + 86400000L),
				new X500Name("CN=" + name), pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry(name, pair.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
		Path file = USER_DATA.resolve(name + ".p12");
		try (OutputStream out = Files.newOutputStream(file)) {
			keyStore.store(out, PASSWORD.toCharArray());
		}
		return file.toString();
	}

	/** Runs the action on the next message box that opens. */
	public static void whenOpen(Consumer<Window> action) {
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
						action.accept((Window) shell.getData());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	public static <T extends Control> List<T> find(Control root, Class<T> type) {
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

	public static String labels(Shell shell) {
		StringBuilder text = new StringBuilder();
		find(shell, Label.class).forEach(label -> text.append(label.getText()).append('\n'));
		return text.toString();
	}

	public static void press(Shell shell, String label) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().equals(label) && button.isEnabled()) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no enabled button " + label);
	}
}
