/*
 * Holds display fields for one certificate or key store file: the file name and path, the expiry
 * date, parts of the subject name and the issuer common name. The fields are filled in one of two
 * ways: from an X509Certificate passed in, or by opening a key store with a password and reading
 * the first certificate in the chain of its first alias. Until a certificate has been read, the
 * expiry, subject and issuer fields stay empty and isLock returns true. A successful read clears
 * the lock, while any key store failure is logged and leaves the object locked.
 */
package org.ixvanix.common.sign.ui.model;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.sign.signer.TizenIncrementalSigner;

public class CertificateInformation {

    /**
     * Attribute keys used to pick values out of a distinguished name string.
     */
    public enum NameType {
        Country("C"),
        State("ST"),
        Locality("L"),
        Organization("O"),
        OrganizationalUnit("OU"),
        CommonName("CN");

        private String type;

        NameType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }

        /**
         * The prefix includes the equals sign, so "O=" does not match an "OU=Dev" attribute; for
         * CommonName the prefix is "CN=" and prefixLength returns 3.
         */
        public String getPrefix() {
            return this.type + "=";
        }

        public int prefixLength() {
            return getPrefix().length();
        }
    }

    private String filename = "";
    private String filepath = "";
    private String expires = "";
    private String subjectCommonName = "";
    private String subjectOrganization = "";
    private String subjectOrganizationalUnit = "";
    private String subjectCountry = "";
    private String subjectState = "";
    private String subjectLocality = "";
    private String issuerCommonName = "";
    /**
     * Key store type passed to the key store loader; it is null when the object is built from a
     * certificate.
     */
    private String keyType;
    /**
     * Stays true until setData(X509Certificate) runs to its end.
     */
    private boolean lock = true;
    private boolean privateKey;

    protected final Logger logger = LoggerFactory
            .getLogger(this.getClass());

    public CertificateInformation(String keyLocation, String keyType) {
        this.filepath = keyLocation;
        // lastSegment keeps only the final path part, so "a/b/author.p12" gives "author.p12".
        this.filename = new Path(keyLocation).lastSegment();
        this.keyType = keyType;
    }

    public CertificateInformation(String keyLocation, String keyType,
            char[] password) {
        this(keyLocation, keyType);
        // Without a password the key store is never opened, and the object stays locked with empty
        // fields.
        if (password != null) {
            setData(password);
        }
    }

    /**
     * A certificate or private key file; a null certificate (a private key, or a certificate that
     * could not be read) leaves the fields empty and the object locked.
     */
    public CertificateInformation(String path, X509Certificate cert, boolean isPrivateKey) {
        this(path, null);
        this.privateKey = isPrivateKey;
        if (cert != null) {
            setData(cert);
        }
    }

    private void setData(char[] password) {
        try {
            KeyStore keyStore = TizenIncrementalSigner.loadKeyStore(
                    this.filepath, this.keyType, password);
            // Only the first alias is read; a key store with no alias is handled like the other
            // failures, by being logged.
            String alias = TizenIncrementalSigner.getFirstAlias(keyStore);
            if (alias == null) {
                throw new KeyStoreException(
                        "Couldn't find an alias in the key store.");
            }

            Certificate[] certificateChain = keyStore.getCertificateChain(alias);
            // The first entry of the chain is the certificate whose details are shown.
            X509Certificate cert = (X509Certificate) certificateChain[0];
            setData(cert);
        } catch (KeyStoreException e) {
            logger.error("Failed to get certificate data", e);
        } catch (NoSuchAlgorithmException e) {
            logger.error("Failed to get certificate data", e);
        } catch (CertificateException e) {
            logger.error("Failed to get certificate data", e);
        } catch (IOException e) {
            logger.error("Failed to get certificate data", e);
        }
    }

    /**
     * Fills the fields from the certificate and unlocks the object.
     */
    private void setData(X509Certificate cert) {
        // The expiry is formatted as year/month/day, for example 2030/01/31, in the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        this.expires = format.format(cert.getNotAfter());

        // The subject name is split on commas and each part is trimmed. For example, "CN=Test,
        // OU=Dev, C=KR" sets the common name to "Test", the unit to "Dev" and the country to "KR".
        // Parts with other keys are ignored, and if a key appears twice the later value wins.
        String name[] = cert.getSubjectDN().getName().split(",");
        for (String attribute : name) {
            attribute = attribute.trim();
            if (attribute.startsWith(NameType.CommonName.getPrefix())) {
                this.subjectCommonName = attribute
                        .substring(NameType.CommonName.prefixLength());
            } else if (attribute.startsWith(NameType.Organization.getPrefix())) {
                this.subjectOrganization = attribute
                        .substring(NameType.Organization.prefixLength());
            } else if (attribute.startsWith(NameType.OrganizationalUnit
                    .getPrefix())) {
                this.subjectOrganizationalUnit = attribute
                        .substring(NameType.OrganizationalUnit
                                .prefixLength());
            } else if (attribute.startsWith(NameType.Country.getPrefix())) {
                this.subjectCountry = attribute
                        .substring(NameType.Country.prefixLength());
            } else if (attribute.startsWith(NameType.State.getPrefix())) {
                this.subjectState = attribute
                        .substring(NameType.State.prefixLength());
            } else if (attribute.startsWith(NameType.Locality.getPrefix())) {
                this.subjectLocality = attribute
                        .substring(NameType.Locality.prefixLength());
            }
        }

        // Only the first CN in the issuer name is kept, because the loop stops there.
        name = cert.getIssuerDN().getName().split(",");
        for (String attribute : name) {
            attribute = attribute.trim();
            if (attribute.startsWith(NameType.CommonName.getPrefix())) {
                this.issuerCommonName = attribute
                        .substring(NameType.CommonName.prefixLength());
                break;
            }
        }
        // Cleared last, so isLock turns false only after every field above has been filled.
        this.lock = false;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public String getExpires() {
        return this.expires;
    }

    public String getSubjectCommonName() {
        return this.subjectCommonName;
    }

    public String getSubjectOrganization() {
        return this.subjectOrganization;
    }

    public String getSubjectOrganizationalUnit() {
        return this.subjectOrganizationalUnit;
    }

    public String getSubjectCountry() {
        return this.subjectCountry;
    }

    public String getSubjectState() {
        return this.subjectState;
    }

    public String getSubjectLocality() {
        return this.subjectLocality;
    }

    public String getIssuerCommonName() {
        return this.issuerCommonName;
    }

    public String getKeyType() {
        return this.keyType;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isPrivateKey() {
        return privateKey;
    }
}
