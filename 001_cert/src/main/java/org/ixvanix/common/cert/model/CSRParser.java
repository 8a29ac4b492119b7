/*
 * Reads a PEM-encoded PKCS#10 certificate signing request from a file and keeps the subject's
 * common name, country, state, locality, organization, unit and email as strings. Both
 * constructors end in readCsr, which parses the first PEM object, rejects anything that is not a
 * certification request, and fills every field through getValue; the getters only return those
 * values.
 */
package org.ixvanix.common.cert.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.ixvanix.common.util.IOUtil;

public class CSRParser {
	protected String CN;
	protected String C;
	protected String ST;
	protected String L;
	protected String O;
	protected String OU;
	protected String Email;
	
	/**
	 * The stream is closed in the finally block whether readCsr succeeds or throws.
	 */
	public CSRParser(File csrFile) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(csrFile);
			readCsr(fis);
		} finally {
			IOUtil.tryClose(fis);
		}
	}
	
	public CSRParser(String csrFilePath) throws IOException {
		this(new File(csrFilePath));
	}
	
	/**
	 * Only the first PEM object is read, so an empty stream or one that starts with another object
	 * ends in the IOException.
	 */
	protected void readCsr(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is);
		PEMParser pemReader = new PEMParser(isr);
		Object obj = pemReader.readObject();

		if (!(obj instanceof PKCS10CertificationRequest)) {
			IOUtil.tryClose(pemReader);
			throw new IOException("Couldn't read the Certificate Signing Request format.");
		}
		PKCS10CertificationRequest pkcs10 = (PKCS10CertificationRequest) obj;
		X500Name x500Name = pkcs10.getSubject();
		CN = getValue(x500Name, BCStyle.CN);
		C = getValue(x500Name, BCStyle.C);
		ST = getValue(x500Name, BCStyle.ST);
		L = getValue(x500Name, BCStyle.L);
		O = getValue(x500Name, BCStyle.O);
		OU = getValue(x500Name, BCStyle.OU);
		Email = getValue(x500Name, BCStyle.E);
		pemReader.close();
	}
	
	/**
	 * Takes the first attribute of the first RDN holding the given type, or an empty string when
	 * the subject has none, so fields are never null after a successful read; with two OU entries
	 * only the first is kept.
	 */
	private String getValue(X500Name x500Name, ASN1ObjectIdentifier id) {
		RDN[] values = x500Name.getRDNs(id);
		if (values.length == 0) return "";

		AttributeTypeAndValue first = values[0].getFirst();
		if (first == null) return "";

		return first.getValue().toString();
	}

	public String getCN() {
		return CN;
	}

	public String getC() {
		return C;
	}

	public String getST() {
		return ST;
	}

	public String getL() {
		return L;
	}

	public String getO() {
		return O;
	}

	public String getOU() {
		return OU;
	}

	public String getEmail() {
		return Email;
	}
}
