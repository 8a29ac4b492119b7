/*
 * Shared names and paths for certificate work: file extensions, the relative names of the author
 * and distributor key, request, certificate and PKCS#12 files, the CA certificate resources,
 * request endpoints, account data keys and device type values. The CA resources come in three sets
 * per privilege level, current, legacy and VD, which PrivilegeLevel chooses among. All fields are
 * interface constants, fixed when the interface is first initialized.
 */
package org.ixvanix.common.cert.model;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.common.sign.util.SigningProfileUtil;

/**
 * Certificate configuration resource
 */
public interface CertConstant {

	static final String CSR_EXTENSION = "csr";
	static final String CRT_EXTENSION = "crt";
	static final String PRIVATE_KEY_EXTENSION = "pri";
	static final String PUBLIC_KEY_EXTENSION = "pub";
	static final String PKCS12_EXTENSION = "p12";

	/**
	 * AUTHOR and DISTRIBUTOR are base names; the derived paths only append an extension, so
	 * AUTHOR_CSR is author.csr and DISTRIBUTOR_P12 is distributor.p12.
	 */
	static final IPath AUTHOR = new Path("author");
	static final IPath DISTRIBUTOR = new Path("distributor");

	static final IPath AUTHOR_CSR = AUTHOR.addFileExtension(CSR_EXTENSION);
	static final IPath DISTRIBUTOR_CSR = DISTRIBUTOR.addFileExtension(CSR_EXTENSION);
	static final IPath AUTHOR_CRT = AUTHOR.addFileExtension(CRT_EXTENSION);
	static final IPath DISTRIBUTOR_CRT = DISTRIBUTOR.addFileExtension(CRT_EXTENSION);
	static final IPath AUTHOR_PRI = AUTHOR.addFileExtension(PRIVATE_KEY_EXTENSION);
	static final IPath DISTRIBUTOR_PRI = DISTRIBUTOR.addFileExtension(PRIVATE_KEY_EXTENSION);
	static final IPath AUTHOR_PUB = AUTHOR.addFileExtension(PUBLIC_KEY_EXTENSION);
	static final IPath DISTRIBUTOR_PUB = DISTRIBUTOR.addFileExtension(PUBLIC_KEY_EXTENSION);
	static final IPath AUTHOR_P12 = AUTHOR.addFileExtension(PKCS12_EXTENSION);
	static final IPath DISTRIBUTOR_P12 = DISTRIBUTOR.addFileExtension(PKCS12_EXTENSION);
	static final String CERTIFICATE_REGISTRATION_XML = "certificate-registration.xml";
	static final String DEVICE_PROFILE_XML = "device-profile.xml";

	static final String ORGANIZATION = "Tizen";

	/**
	 * Relative path res/ca, resolved against the plugin; each CA constant below names one file
	 * inside it.
	 */
	static final IPath CA_RESOURCE_FOLDER = new Path("res").append("ca");
	static final IPath AUTHOR_CA = CA_RESOURCE_FOLDER.append("gear_test_author_CA.cer");
	static final IPath PUBLIC_CA = CA_RESOURCE_FOLDER.append("samsung_tizen_dev_public2.crt");
	static final IPath PARTNER_CA = CA_RESOURCE_FOLDER.append("samsung_tizen_dev_partner2.crt");
	static final IPath PLATFORM_CA = CA_RESOURCE_FOLDER.append("samsung_tizen_dev_platform2.crt");

	static final IPath LEGACY_PUBLIC_CA = CA_RESOURCE_FOLDER.append("gear_test_public_CA.cer");
	static final IPath LEGACY_PARTNER_CA = CA_RESOURCE_FOLDER.append("gear_test_partner_CA.cer");
	static final IPath LEGACY_PLATFORM_CA = CA_RESOURCE_FOLDER.append("gear_test_platform_CA.cer");

	static final IPath VD_AUTHOR_CA = CA_RESOURCE_FOLDER.append("vd_tizen_dev_author_ca.cer");
	static final IPath VD_PUBLIC_CA = CA_RESOURCE_FOLDER.append("vd_tizen_dev_public2.crt");
	static final IPath VD_PARTNER_CA = CA_RESOURCE_FOLDER.append("vd_tizen_dev_partner2.crt");
	static final IPath VD_PLATFORM_CA = CA_RESOURCE_FOLDER.append("vd_tizen_dev_platform2.crt");

	/**
	 * Obtained from SigningProfileUtil once, at interface initialization; being static final, the
	 * field keeps that first value afterwards.
	 */
	static final IPath STORE_PATH = SigningProfileUtil.getCertStorePath();

	static final String AUTHOR_URL = "https://ca.vendor.example/apis/v3/authors";
	static final String DISTRIBUTOR_URL = "https://ca.vendor.example/apis/v3/distributors";
	static final String DISTRIBUTOR_URL_OLD = "https://ca.vendor.example/apis/v3/distributors";

	static final String ACCESS_TOKEN = "access-token";
	static final String USER_ID = "user-id";
	static final String EMAIL = "email";

	/**
	 * DeviceTypeKey is the key name; DEVICE_TYPE_MOBILE and DEVICE_TYPE_TV are the values stored
	 * under it.
	 */
	static final String DeviceTypeKey = "device_type";
	static final String DEVICE_TYPE_MOBILE = "mobile";
	static final String DEVICE_TYPE_TV = "tv";

	static final String DIVISION_MOBILE = "Mobile";
	static final String DIVISION_VD = "VD";

}
