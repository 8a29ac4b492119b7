package org.ixvanix.common.cert;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.common.cert.messages"; //$NON-NLS-1$

	public static String RegisterCertDialog_PathInputGuide;
	public static String RegisterCertDialog_AuthorCANotFound;
	public static String RegisterCertDialog_DistCANotFound;
	public static String RegisterCertDialog_NotAvailablePrivilege;
	public static String RegisterCertDialog_UnsupportedPrivilege;
	public static String RegisterCertDialog_WrongPwd;
	public static String RegisterCertDialog_WrongFile;
	public static String RegisterCertDialog_WrongCAFormat;
	public static String RegisterCertDialog_UndefinedError;
	public static String RegisterCertDialog_UnknownError;
	public static String RegisterCertDialog_CertificatePaths;
	public static String RegisterCertDialog_WrongXMLFile;
	public static String RegisterCertDialog_XMLParseFailure;
	public static String RegisterCertDialog_WrongAuthorPwd;
	public static String RegisterCertDialog_WrongAuthorFile;
	public static String RegisterCertDialog_WrongAuthorCAFormat;
	public static String RegisterCertDialog_WrongXMLPwd;
	public static String CertRequestXMLParser_CertificateStripFailure;
	public static String CertRequestXMLParser_XMLParseFailure;
	public static String CertRequestXMLParser_ElementNotFound;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
