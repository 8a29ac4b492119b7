package org.ixvanix.common.cert.CSRGenerator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A certificate signing request for the key of an existing .p12 (its first alias; the store and
 * the key share the password), written as CSRGeneratorForTizen writes it. Without a subject the
 * one of the existing certificate is kept.
 */
public class CSRGeneratorFromPKCS12 {

	public static boolean generateCSR(String p12Path, String password, String keyName, String storeDir)
			throws Exception {
		return generateCSR(null, p12Path, password, keyName, storeDir);
	}

	public static boolean generateCSR(String[] info, String p12Path, String password, String keyName,
			String storeDir) throws Exception {
		KeyStore keyStore = load("PKCS12", p12Path, password); //$NON-NLS-1$
		return write(info, keyStore, keyStore.aliases().nextElement(), password, keyName, password, storeDir);
	}

	static KeyStore load(String type, String path, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(type);
		try (InputStream in = new FileInputStream(path)) {
			keyStore.load(in, password.toCharArray());
		}
		return keyStore;
	}

	/** The CSR for the key of the alias; the new .pri is encrypted with the key's password. */
	static boolean write(String[] info, KeyStore keyStore, String alias, String keyPassword, String keyName,
			String priPassword, String storeDir) throws Exception {
		X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
		PrivateKey key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
		return CSRGeneratorForTizen.write(info != null ? info : CSRGeneratorForTizen.subjectOf(cert),
				new KeyPair(cert.getPublicKey(), key), keyName, priPassword, storeDir, null, null);
	}
}
