/*
 * Builds author signing certificates as a CertificateGenerator subclass. The constructor fixes the
 * service endpoint and the author CSR, certificate and PKCS#12 file names. generateCSR picks a CSR
 * generator from the inherited keystore path. With no path it builds the request from infoList and
 * the password; otherwise the file extension selects a keystore-based or PKCS#12-based generator.
 * convertPkcs12 then backs up any existing author PKCS#12 file and writes a new one from the
 * issued certificate, a bundled CA certificate and the private key.
 */
package org.ixvanix.common.cert.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForAndroid;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForTizen;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorFromPKCS12;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.ProfileCrypto;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.PluginUtil;

public class AuthorGenerator extends CertificateGenerator {

	private final Logger logger = LoggerFactory.getLogger(AuthorGenerator.class);
	/**
	 * Set only by generateCSR for jks or keystore files, from the first alias that getAliases
	 * reports.
	 */
	private String alias;

	protected AuthorGenerator(Builder builder) {
		super(builder);
		url = "https://cert-service.example/apis/v3/authors";
		csrName = CertConstant.AUTHOR_CSR;
		crtName = CertConstant.AUTHOR_CRT;
		p12Name = CertConstant.AUTHOR_P12;

		intermediate = crtName.toString();
		ordinal = 0;
	}

	/**
	 * Opens the file at the inherited path as a keystore of the JVM default type and checks it
	 * with the password. It returns the aliases in enumeration order. Any IOException, including
	 * one from opening the file, is rethrown as a plain Exception with a wrong-password message.
	 */
	public String[] getAliases() throws Exception {
		List<String> list = new ArrayList<String>();
		InputStream is = null;
		try {
			File file = new File(path);
			is = new FileInputStream(file);
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(is, password.toCharArray());

			for (Enumeration<String> aliases = keyStore.aliases(); aliases
					.hasMoreElements();) {
				list.add(aliases.nextElement());
			}

			return list.toArray(new String[0]);
		} catch (IOException e) {
			throw new Exception("Password is wrong");
		} finally {
			IOUtil.tryClose(is);
		}
	}

	@Override
	protected void generateCSR() throws Exception {
		IPath storePath = getStorePath();

		// A null path means no existing keystore is given, so the request is built from infoList
		// and the password alone.
		if (path == null) {
			CSRGeneratorForTizen.generateCSR(infoList, "author", password, storePath.toOSString());
		} else {
			String extension = "";
			// Takes the text after the last dot, so "keys/dev.jks" gives "jks". Because dotIndex
			// must be above 0, a name such as ".p12" keeps an empty extension and ends in "Unknown
			// file". The comparison is case-sensitive, so "DEV.JKS" is rejected too.
			int dotIndex = path.lastIndexOf('.');
			if (dotIndex > 0) {
				extension = path.substring(dotIndex + 1);
			}

			if (extension.equals("jks") || extension.equals("keystore")) {
				// Only the first alias is used, and the store password is also passed as the key
				// password. A keystore with no aliases makes this index throw.
				alias = getAliases()[0];
				CSRGeneratorForAndroid.generateCSR(infoList, path,
						alias, password, password, "author", storePath.toOSString());				
			} else if (extension.equals("p12")) {
				CSRGeneratorFromPKCS12.
					generateCSR(infoList, path, password, "author", storePath.toOSString());				
			} else {
				throw new Exception("Unknown file");
			}

		}
	}

	/**
	 * No extra fields are added to the request body for author certificates.
	 */
	@Override
	protected void addContents(StringBuffer postDataBuilder) {
	}

	@Override
	protected void convertPkcs12() throws Exception {
		// bVDMode chooses which bundled CA certificate is chained into the PKCS#12 file.
		String ca = ((bVDMode == false) ? CertConstant.AUTHOR_CA.toString() : 
			CertConstant.VD_AUTHOR_CA.toString());
		
		File crtfile = getFile(null, CertConstant.AUTHOR_CRT.toString());
		File p12file = getFile(null, CertConstant.AUTHOR_P12.toString());
		File prifile = getFile(null, CertConstant.AUTHOR_PRI.toString());
		URL caEntry = PluginUtil.getBuiltInURL(Activator.getDefault(), ca);
		// A missing bundled CA entry stops conversion with a message-less Exception, before any
		// existing file is touched.
		if (caEntry == null) {
			throw new Exception();
		}
		// Converts the bundle entry URL to a file URL, so its path can be handed to ProfileCrypto
		// as a local file.
		URL caUrl = FileLocator.toFileURL(caEntry);
		
		// An existing PKCS#12 file is kept as a timestamped backup, by rename first and by
		// copy-then-delete if rename fails. "HH" is a 24-hour clock, so 14:30:15 is written as
		// 143015.
		if (p12file.exists()) {
			String time = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String newName = p12file.getAbsolutePath() + "_bak_" + time;
			File newNameFile = new File(newName);
			if (p12file.renameTo(newNameFile) == false) {
				InputStream inStream = null;
				OutputStream outStream = null;

				try {
					inStream = new FileInputStream(p12file);
					outStream = new FileOutputStream(newNameFile);

					byte[] buffer = new byte[1024];
					int length;
					// copy the file content in bytes
					while ((length = inStream.read(buffer)) > 0) {
						outStream.write(buffer, 0, length);
					}

					// The streams are closed here so the original is no longer open when it is
					// deleted. The finally block covers the paths where an exception skips these
					// lines.
					inStream.close();
					outStream.close();
					// delete the original file
					p12file.delete();
				} catch (IOException e) {
					// A failed copy is only logged, and generation still goes on to write a new
					// PKCS#12 file at the original path.
					logger.error(e.getMessage());
				} finally {
					IOUtil.tryClose(inStream);
					IOUtil.tryClose(outStream);
				}
			}
		}		
		// The arguments are the certificate, the CA, the private key, the password used twice, and
		// the output path.
		ProfileCrypto 
			.generatePkcs12Certificate(
					crtfile.getAbsolutePath(), 
					new File(caUrl.getPath()).getAbsolutePath(), 
					prifile.getAbsolutePath(), 
					password, 
					password, 
					p12file.getAbsolutePath());
	}

}
