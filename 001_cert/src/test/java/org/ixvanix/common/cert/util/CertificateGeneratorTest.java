package org.ixvanix.common.cert.util;

import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.PASSWORD;
import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.USER_DATA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.cert.model.CSRParser;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.cert.model.DuidSelection;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.cert.ui.CertificateCreationWizardTest;
import org.ixvanix.common.cert.ui.SignInServer;
import org.ixvanix.common.cert.ui.TimerDialog;
import org.ixvanix.common.cert.util.CertGenUtil.CertInfo;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.stubs.cert.CertificateServer;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsServer;

/** The generators against the certificate server stand-in, signed in through its sign-in page. */
class CertificateGeneratorTest {

	private static HttpsServer server;
	private static AccessInfo signedIn;

	@BeforeAll
	static void startServer() throws Exception {
		FileUtil.recursiveDelete(USER_DATA.toFile());
		File dir = USER_DATA.resolve("standin").toFile();
		server = CertificateServer.start(0, dir);
		System.setProperty("javax.net.ssl.trustStore", new File(dir, CertificateServer.TRUST_STORE).getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", CertificateServer.TRUST_STORE_PASSWORD);
		String base = "https://localhost:" + server.getAddress().getPort();
		System.setProperty(CertificateGenerator.SERVER_PROPERTY, base);
		// the code the sign-in page hands to the callback
		String page = new String(new URL(base + "/mobile/account/check.do?redirect_uri=x").openStream().readAllBytes());
		JSONObject code = (JSONObject) new JSONParser()
				.parse(page.replaceFirst("(?s).*?name=\"code\" value=\"([^\"]*)\".*", "$1").replace("&quot;", "\""));
		signedIn = new AccessInfo((String) code.get("access_token"), (String) code.get("userId"),
				(String) code.get("inputEmailID"), new Date(), 3600);
		Display.getDefault();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void authorAndDistributorEndAtTheBundledCAs() throws Exception {
		CertificateGenerator author = new CertificateGenerator.Builder("gen", PASSWORD, signedIn)
				.setInfoList(new String[] { "Jane Author", "", "Example", "", "", "DE" }).build();
		assertTrue(author.generate());
		assertTrue(new CertificateGenerator.Builder("gen", PASSWORD, signedIn).setPrivilege(PrivilegeLevel.Public)
				.setDuidList(new String[] { "1.0#AAAA1111", "1.0#BBBB2222" }).build().generate());
		File store = author.getStorePath().toFile();
		assertEquals("Jane Author", new CSRParser(new File(store, "author.csr")).getCN());
		assertEquals(ca("gear_test_author_CA.cer"), chain(new File(store, "author.p12"))[1]);
		assertEquals(ca("samsung_tizen_dev_public2.crt"), chain(new File(store, "distributor.p12"))[1]);
		String profile = Files.readString(new File(store, "device-profile.xml").toPath());
		assertTrue(profile.contains("1.0#AAAA1111") && profile.contains("1.0#BBBB2222"), profile);
		SigningProfile saved = SigningProfileUtil.getProfileContainerFromFile().getProfileByName("gen");
		assertEquals(new File(store, "author.p12").getPath(), saved.getProfileItem(0).getKeyLocation());
		assertEquals(new File(store, "distributor.p12").getPath(), saved.getProfileItem(1).getKeyLocation());
	}

	@Test
	void olderGeneratorMakesAnAuthorAndADistributor() throws Exception {
		CertGenUtil author = signedIn(new CertInfo().setAuthor(PASSWORD, "older",
				new String[] { "Old Author", "", "", "", "", "" }, false));
		assertTrue(author.generateCSR() && author.generateCRT() && author.generateP12() && author.importProfile());
		DuidSelection.notify("1.0#AAAA1111", true);
		CertGenUtil distributor = signedIn(new CertInfo().setDistributor(PASSWORD, "Public", "older", false));
		assertTrue(distributor.generateCSR() && distributor.generateCRT() && distributor.generateP12()
				&& distributor.importProfile());
		DuidSelection.clear();
		File store = distributor.getStorePath().toFile();
		assertEquals(ca("gear_test_author_CA.cer"), chain(new File(store, "author.p12"))[1]);
		assertEquals(ca("samsung_tizen_dev_public2.crt"), chain(new File(store, "distributor.p12"))[1]);
		assertTrue(Files.readString(new File(store, "device-profile.xml").toPath()).contains("1.0#AAAA1111"));
		SigningProfile saved = SigningProfileUtil.getProfileContainerFromFile().getProfileByName("older");
		assertEquals(new File(store, "distributor.p12").getPath(), saved.getProfileItem(1).getKeyLocation());
	}

	@Test
	void onlyTvDevicesSelectedAreOfTheTvVersion() {
		DuidSelection.notify("-#QVNDRDEyMzQ=", true);
		try {
			assertEquals(DeviceVersion.VD, DuidSelection.getMinVersion());
		} finally {
			DuidSelection.clear();
		}
	}

	/** The sign-in callback, as the browser posts it, with a form field that has no value. */
	@Test
	void signInCallbackWithAnEmptyFieldHandsOverTheCode() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		SignInServer callback = new SignInServer();
		callback.startServer(null, new TimerDialog(shell) {
		});
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:4794/signin/callback").openConnection();
			con.setDoOutput(true);
			con.getOutputStream().write("state=&code=%7B%22userId%22%3A%22dev%22%7D".getBytes());
			assertEquals(200, con.getResponseCode());
			assertEquals("{\"userId\":\"dev\"}", callback.getResponse());
		} finally {
			callback.stopServer();
			shell.dispose();
		}
	}

	/** The generator with the sign-in that its sign-in dialog would get. */
	private static CertGenUtil signedIn(CertInfo info) throws Exception {
		CertGenUtil util = new CertGenUtil(info);
		util.accessToken = signedIn.getAccessToken();
		util.userId = signedIn.getUserId();
		util.email = signedIn.getEmail();
		return util;
	}

	@Test
	void serverErrorIsShownAndNothingStored() {
		AccessInfo expired = new AccessInfo("expired", "someone", "someone@localhost", new Date(), 3600);
		List<String> shown = new ArrayList<>();
		CertificateCreationWizardTest.whenOpen(error -> {
			shown.add(CertificateCreationWizardTest.labels(error.getShell()));
			CertificateCreationWizardTest.press(error.getShell(), IDialogConstants.OK_LABEL);
		});
		CertificateGenerator author = new CertificateGenerator.Builder("failed", PASSWORD, expired)
				.setInfoList(new String[] { "Jane Author", "", "", "", "", "" }).build();
		assertFalse(author.generate());
		assertTrue(shown.get(0).contains("status : 401"), shown.toString());
		assertFalse(new File(author.getStorePath().toFile(), "author.crt").exists());
		assertEquals(null, SigningProfileUtil.getProfileContainerFromFile().getProfileByName("failed"));
	}

	private static Certificate[] chain(File p12) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		return keyStore.getCertificateChain(keyStore.aliases().nextElement());
	}

	private static Certificate ca(String name) throws Exception {
		try (InputStream in = CertificateGeneratorTest.class.getClassLoader().getResourceAsStream("res/ca/" + name)) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
