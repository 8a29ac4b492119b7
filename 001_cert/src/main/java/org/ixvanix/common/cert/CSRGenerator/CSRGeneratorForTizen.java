package org.ixvanix.common.cert.CSRGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Makes a key pair and its certificate signing request: writes &lt;keyName&gt;.csr (PEM PKCS#10,
 * what CSRParser reads), &lt;keyName&gt;.pri (the private key, PEM PKCS#8 encrypted with the
 * password) and &lt;keyName&gt;.pub into the store folder (with or without a trailing separator).
 * A distributor's request names its devices as URIs "urn:duid:&lt;DUID&gt;" in a subject
 * alternative name, and the developer's e-mail in the subject. Failures throw.
 */
public class CSRGeneratorForTizen {

	/** The URI prefix that names a device (DUID) in a request and a certificate. */
	public static final String DUID_URN = "urn:duid:"; //$NON-NLS-1$

	private static final ASN1ObjectIdentifier[] SUBJECT = { BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L,
			BCStyle.ST, BCStyle.C };

	/** info is the subject {CN, OU, O, L, ST, C}; empty parts are left out. */
	public static boolean generateCSR(String[] info, String keyName, String password, String storeDir)
			throws Exception {
		return write(info, newKeyPair(), keyName, password, storeDir, null, null);
	}

	public static boolean generateCSRDistribute(String[] info, String keyName, String password, String storeDir,
			String[] duids, String email) throws Exception {
		return write(info, newKeyPair(), keyName, password, storeDir, duids, email);
	}

	static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA"); //$NON-NLS-1$
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** The subject {CN, OU, O, L, ST, C} of a certificate. */
	static String[] subjectOf(X509Certificate cert) {
		X500Name name = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
		String[] info = new String[SUBJECT.length];
		for (int i = 0; i < SUBJECT.length; i++) {
			info[i] = name.getRDNs(SUBJECT[i]).length == 0 ? "" //$NON-NLS-1$
					: name.getRDNs(SUBJECT[i])[0].getFirst().getValue().toString();
		}
		return info;
	}

	static boolean write(String[] info, KeyPair pair, String keyName, String password, String storeDir,
			String[] duids, String email) throws Exception {
		X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
		for (int i = 0; i < SUBJECT.length; i++) {
			if (info[i] != null && !info[i].isEmpty()) {
				subject.addRDN(SUBJECT[i], info[i]);
			}
		}
		if (email != null && !email.isEmpty()) {
			subject.addRDN(BCStyle.E, email);
		}
		JcaPKCS10CertificationRequestBuilder request = new JcaPKCS10CertificationRequestBuilder(subject.build(),
				pair.getPublic());
		if (duids != null && duids.length > 0) {
			GeneralName[] names = new GeneralName[duids.length];
			for (int i = 0; i < duids.length; i++) {
				names[i] = new GeneralName(GeneralName.uniformResourceIdentifier, DUID_URN + duids[i]);
			}
			ExtensionsGenerator extensions = new ExtensionsGenerator();
			extensions.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
			request.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
		}
		PrivateKey key = pair.getPrivate();
		new File(storeDir).mkdirs();
		writePem(new File(storeDir, keyName + ".csr"), //$NON-NLS-1$
				request.build(new JcaContentSignerBuilder(signatureAlgorithm(key)).build(key)));
		writePem(new File(storeDir, keyName + ".pri"), new JcaPKCS8Generator(key, //$NON-NLS-1$
				new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC).setProvider(new BouncyCastleProvider())
						.setPassword(password.toCharArray()).build()));
		writePem(new File(storeDir, keyName + ".pub"), pair.getPublic()); //$NON-NLS-1$
		return true;
	}

	/** SHA-256 with the key's algorithm: SHA256withRSA, SHA256withECDSA. */
	public static String signatureAlgorithm(PrivateKey key) {
		return "SHA256with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void writePem(File file, Object object) throws IOException {
		try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file))) {
			writer.writeObject(object);
		}
	}
}
