/*
 * STAND-IN for the legacy PKCS#12 maker of the outside crypto library: the author's and the
 * distributor's .p12 out of a legacy certificate registration (the "root" XML of the certificate
 * request model, its author-information and test-distributor-information certificates, PEM or
 * their Base64 body), the private keys the CSR generators wrote (.pri, PEM PKCS#8 encrypted with
 * the password) and the CAs that issued the certificates.
 */
package security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OldProfileCrypto {

	/** A wrong password throws InvalidParameterException; a CA that is no certificate, CertificateException. */
	public static boolean GeneratePkcs12Certificate(String registrationPath, String authorCaPath,
			String distributorCaPath, String authorPriPath, String distributorPriPath, String authorPassword,
			String distributorPassword, String authorP12Path, String distributorP12Path) throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(registrationPath));
		store(certificate(xml, "author-information"), authorCaPath, authorPriPath, authorPassword, authorP12Path);
		store(certificate(xml, "test-distributor-information"), distributorCaPath, distributorPriPath,
				distributorPassword, distributorP12Path);
		return true;
	}

	private static X509Certificate certificate(Document xml, String part) throws Exception {
		Element certificate = (Element) ((Element) xml.getElementsByTagName(part).item(0))
				.getElementsByTagName("certificate").item(0);
		String base64 = certificate.getTextContent().replaceAll("-----[^-]*-----|\\s", "");
		return read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
	}

	private static X509Certificate read(InputStream in) throws CertificateException {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	private static void store(X509Certificate cert, String caPath, String priPath, String password, String p12Path)
			throws Exception {
		X509Certificate ca;
		try (InputStream in = new FileInputStream(caPath)) {
			ca = read(in);
		}
		PrivateKey key;
		try (PEMParser parser = new PEMParser(new FileReader(priPath))) {
			key = new JcaPEMKeyConverter().getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) parser.readObject())
					.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder()
							.setProvider(new BouncyCastleProvider()).build(password.toCharArray())));
		} catch (PKCSException e) {
			throw new InvalidParameterException("The password is wrong");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry(new File(p12Path).getName().replaceFirst("\\.p12$", ""), key, password.toCharArray(),
				new Certificate[] { cert, ca });
		try (OutputStream out = new FileOutputStream(p12Path)) {
			keyStore.store(out, password.toCharArray());
		}
	}
}
