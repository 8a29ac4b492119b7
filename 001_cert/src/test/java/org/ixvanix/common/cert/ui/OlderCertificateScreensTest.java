package org.ixvanix.common.cert.ui;

import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.PASSWORD;
import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.USER_DATA;
import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.find;
import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForTizen;
import org.ixvanix.common.cert.Messages;
import org.ixvanix.common.cert.model.CSRParser;
import org.ixvanix.common.cert.model.CertRequestXMLParser;
import org.ixvanix.common.cert.model.CertRequestXMLParser.ParsedRegistration;
import org.ixvanix.common.cert.ui.wizard.GenCSRWizard;
import org.ixvanix.common.security.model.DeveloperType;
import org.ixvanix.common.security.model.GrantedPrivilege;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.stubs.cert.CertificateServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The older certificate screens: the CSR wizard, the registration dialog, the request XML. */
class OlderCertificateScreensTest {

	private Shell parent;

	@BeforeEach
	void setUp() {
		FileUtil.recursiveDelete(USER_DATA.toFile());
		USER_DATA.toFile().mkdirs();
		parent = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		parent.dispose();
	}

	@Test
	void csrWizardKeyThenRegistrationMakesBothKeyStores() throws Exception {
		WizardDialog wizard = new WizardDialog(parent, new GenCSRWizard());
		wizard.setBlockOnOpen(false);
		wizard.open();
		press(wizard.getShell(), IDialogConstants.NEXT_LABEL);
		List<Text> fields = find(wizard.getCurrentPage().getControl(), Text.class);
		fields.get(0).setText("Old Author");
		fields.get(1).setText(PASSWORD);
		fields.get(2).setText(PASSWORD);
		CertificateCreationWizardTest.whenOpen(info -> press(info.getShell(), IDialogConstants.OK_LABEL));
		press(wizard.getShell(), IDialogConstants.FINISH_LABEL);
		File store = SigningProfileUtil.getCertStorePath().toFile();
		assertEquals("Old Author", new CSRParser(new File(store, "author.csr")).getCN());
		assertTrue(new File(store, "author.pub").isFile());

		// the author certificate from the developer site, and a device profile with its key
		File crt = write("author.crt", issue(new File(store, "author.csr"), "gear_test_author_CA.cer"));
		File dist = USER_DATA.resolve("dist").toFile();
		CSRGeneratorForTizen.generateCSR(new String[] { "TizenSDK", "", "", "", "", "" }, "distributor", "dist-pw",
				dist.getPath());
		File xml = write("device-profile.xml", "<device-profile privilege=\"public\"><certificate>"
				+ issue(new File(dist, "distributor.csr"), "samsung_tizen_dev_public2.crt") + "</certificate><privatekey>"
				+ Files.readString(new File(dist, "distributor.pri").toPath()) + "</privatekey></device-profile>");

		// the dialog keeps the device type in the bundle's preferences; then, off OSGi, the bundle's
		// files are found on the class path
		Activator activator = new Activator() {
			private final PreferenceStore store = new PreferenceStore();

			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		RegisterCertDialog register = new RegisterCertDialog(parent);
		activator.stop(null);
		register.setBlockOnOpen(false);
		register.open();
		fields = find(register.getShell(), Text.class);
		fields.get(0).setText(crt.getPath());
		fields.get(1).setText(PASSWORD);
		fields.get(2).setText(xml.getPath());
		fields.get(3).setText("wrong");
		Method generate = RegisterCertDialog.class.getDeclaredMethod("processOK");
		generate.setAccessible(true);
		try {
			generate.invoke(register);
			throw new AssertionError("a wrong password passed");
		} catch (InvocationTargetException e) {
			assertEquals(Messages.RegisterCertDialog_WrongXMLPwd, e.getCause().getMessage());
		}
		fields.get(3).setText("dist-pw");
		generate.invoke(register);
		assertEquals(ca("gear_test_author_CA.cer"), chain(new File(store, "author.p12"), PASSWORD)[1]);
		assertEquals(ca("samsung_tizen_dev_public2.crt"), chain(new File(store, "distributor.p12"), "dist-pw")[1]);
		assertTrue(new File(store, "device-profile.xml").isFile());
		assertEquals("default", SigningProfileUtil.getActiveProfileName());
	}

	@Test
	void requestXmlIsReadBack() throws Exception {
		String dir = USER_DATA.toString();
		String[] subject = { "Dev", "", "", "", "", "" };
		CSRGeneratorForTizen.generateCSR(subject, "author", PASSWORD, dir);
		CSRGeneratorForTizen.generateCSR(subject, "distributor", PASSWORD, dir);
		File xml = new File(dir, CertRequestXMLParser.CERTIFICATE_REQUEST_XML);
		String[] duids = { "2.0#AAAA1111", "2.0#BBBB2222" };
		new CertRequestXMLParser().writeRequestXML("dev@localhost", "Individual", "Partner", new File(dir, "author.csr"),
				new File(dir, "distributor.csr"), duids, true, xml);
		ParsedRegistration read = new CertRequestXMLParser().readRegistrationXML(xml);
		assertEquals("dev@localhost", read.getEmail());
		assertEquals(DeveloperType.INDIVIDUAL, read.getDeveloperType());
		assertEquals(GrantedPrivilege.PARTNER, read.getGrantedPrivilege());
		assertArrayEquals(duids, read.getDUIDs());
		assertEquals("Android", read.getAuthorKeyType());
	}

	private static File write(String name, String text) throws Exception {
		return Files.writeString(USER_DATA.resolve(name), text).toFile();
	}

	/** The certificate (PEM) that a stand-in CA (res/ca/, key in the stand-ins) issues for a request. */
	private static String issue(File csr, String ca) throws Exception {
		PKCS10CertificationRequest request;
		X509CertificateHolder issuer;
		PrivateKeyInfo key;
		try (PEMParser csrParser = new PEMParser(new FileReader(csr));
				PEMParser caParser = new PEMParser(new InputStreamReader(resource("res/ca/" + ca)));
				PEMParser keyParser = new PEMParser(new InputStreamReader(
						CertificateServer.class.getResourceAsStream("ca.key")))) {
			request = (PKCS10CertificationRequest) csrParser.readObject();
			issuer = (X509CertificateHolder) caParser.readObject();
			key = (PrivateKeyInfo) keyParser.readObject();
		}
		Date now = new Date();
		X509CertificateHolder cert = new X509v3CertificateBuilder(issuer.getSubject(), BigInteger.TEN, now,
				new Date(now.getTime() + 86400000L), request.getSubject(), request.getSubjectPublicKeyInfo())
				.build(new JcaContentSignerBuilder("SHA256withECDSA").build(new JcaPEMKeyConverter().getPrivateKey(key)));
		StringWriter pem = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
			writer.writeObject(cert);
		}
		return pem.toString();
	}

	private static InputStream resource(String path) {
		return OlderCertificateScreensTest.class.getClassLoader().getResourceAsStream(path);
	}

	private static Certificate[] chain(File p12, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			keyStore.load(in, password.toCharArray());
		}
		return keyStore.getCertificateChain(keyStore.aliases().nextElement());
	}

	private static Certificate ca(String name) throws Exception {
		return CertificateFactory.getInstance("X.509").generateCertificate(resource("res/ca/" + name));
	}
}
