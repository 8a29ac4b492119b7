package org.ixvanix.common.cert.CSRGenerator;

import java.security.KeyStore;

/**
 * A certificate signing request for the key of an alias in a Java key store (.jks, .keystore;
 * the platform's default type), written as CSRGeneratorForTizen writes it; the .pri is encrypted
 * with the key's password.
 */
public class CSRGeneratorForAndroid {

	public static boolean generateCSR(String[] info, String keystorePath, String alias, String storePassword,
			String keyPassword, String keyName, String storeDir) throws Exception {
		KeyStore keyStore = CSRGeneratorFromPKCS12.load(KeyStore.getDefaultType(), keystorePath, storePassword);
		return CSRGeneratorFromPKCS12.write(info, keyStore, alias, keyPassword, keyName, keyPassword, storeDir);
	}
}
