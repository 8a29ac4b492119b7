package org.ixvanix.common.cert.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The PKCS#12 work of certificate creation: a .p12 from the certificate the server issued, the
 * encrypted private key (.pri, as the CSR generators write it) and the CA that issued the
 * certificate; and the distributor certificate out of the XML the server answers for devices
 * (its "certificate" element, PEM). Failures throw.
 */
public class ProfileCrypto {

	/** crtPath holds the certificate as PEM (the first certificate block in the file) or DER. */
	public static boolean generatePkcs12Certificate(String crtPath, String caPath, String priKeyPath,
			String storePassword, String keyPassword, String p12Path) throws Exception {
		return store(readCertificate(crtPath), caPath, priKeyPath, storePassword, keyPassword, p12Path);
	}

	/** The same with the certificate given as DER bytes. */
	public static boolean GeneratePkcs12Certificate(String storePassword, String caPath, byte[] certDer,
			String priKeyPath, String keyPassword, String p12Path) throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509") //$NON-NLS-1$
				.generateCertificate(new ByteArrayInputStream(certDer));
		return store(cert, caPath, priKeyPath, storePassword, keyPassword, p12Path);
	}

	/**
	 * Takes the certificate out of a device-profile or certificate-registration XML, checks that
	 * the CA issued it and writes it: as PEM, or, to a .pem file, as its bare Base64 lines ended
	 * by an empty line.
	 */
	public static boolean getPkcs12Certificate(String xmlPath, String caPath, String outPath) throws Exception {
		String pem = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath))
				.getElementsByTagName("certificate").item(0).getTextContent(); //$NON-NLS-1$
		X509Certificate cert;
		try (PEMParser parser = new PEMParser(new StringReader(pem))) {
			cert = toCertificate(parser.readObject());
		}
		cert.verify(readCertificate(caPath).getPublicKey());
		try (FileWriter out = new FileWriter(outPath)) {
			if (outPath.endsWith(".pem")) { //$NON-NLS-1$
				out.write(Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded()) + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
					writer.writeObject(cert);
				}
			}
		}
		return true;
	}

	/**
	 * The .p12 of a device-profile XML that carries the certificate ("certificate", PEM) and its
	 * private key ("privatekey", PEM PKCS#8 encrypted with the password), with the CA that issued
	 * the certificate; a wrong password throws InvalidKeyException.
	 */
	public static boolean getPkcs12Certificate(String xmlPath, String caPath, String p12Path, String password)
			throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
		X509Certificate cert;
		try (PEMParser parser = new PEMParser(new StringReader(text(xml, "certificate")))) { //$NON-NLS-1$
			cert = toCertificate(parser.readObject());
		}
		cert.verify(readCertificate(caPath).getPublicKey());
		PrivateKey key = readKey(new StringReader(text(xml, "privatekey")), password); //$NON-NLS-1$
		return store(cert, key, caPath, password, password, p12Path);
	}

	private static String text(Document xml, String element) throws IOException {
		Node node = xml.getElementsByTagName(element).item(0);
		if (node == null) {
			throw new IOException("No " + element + " element"); //$NON-NLS-1$
		}
		return node.getTextContent();
	}

	/** A wrong password throws InvalidParameterException. */
	private static boolean store(X509Certificate cert, String caPath, String priKeyPath, String storePassword,
			String keyPassword, String p12Path) throws Exception {
		PrivateKey key;
		try {
			key = readKey(new FileReader(priKeyPath), keyPassword);
		} catch (InvalidKeyException e) {
			throw new InvalidParameterException(e.getMessage());
		}
		return store(cert, key, caPath, storePassword, keyPassword, p12Path);
	}

	/** The encrypted private key (PEM PKCS#8); a wrong password throws InvalidKeyException. */
	private static PrivateKey readKey(Reader in, String password) throws Exception {
		try (PEMParser parser = new PEMParser(in)) {
			return new JcaPEMKeyConverter().getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) parser.readObject())
					.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(new BouncyCastleProvider())
							.build(password.toCharArray())));
		} catch (PKCSException e) {
			throw new InvalidKeyException("The password is wrong", e); //$NON-NLS-1$
		}
	}

	private static boolean store(X509Certificate cert, PrivateKey key, String caPath, String storePassword,
			String keyPassword, String p12Path) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		keyStore.load(null, null);
		String alias = new File(p12Path).getName().replaceFirst("\\.p12$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		keyStore.setKeyEntry(alias, key, keyPassword.toCharArray(),
				new Certificate[] { cert, readCertificate(caPath) });
		try (OutputStream out = new FileOutputStream(p12Path)) {
			keyStore.store(out, storePassword.toCharArray());
		}
		return true;
	}

	/** The first certificate of a PEM file (text before it is passed over) or of a DER file. */
	static X509Certificate readCertificate(String path) throws Exception {
		try (PEMParser parser = new PEMParser(new FileReader(path))) {
			Object pem = parser.readObject();
			if (pem != null) {
				return toCertificate(pem);
			}
		}
		try (InputStream in = new FileInputStream(path)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in); //$NON-NLS-1$
		}
	}

	private static X509Certificate toCertificate(Object pem) throws Exception {
		if (!(pem instanceof X509CertificateHolder)) {
			throw new CertificateException("No certificate"); //$NON-NLS-1$
		}
		return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) pem);
	}
}
