package org.ixvanix.common.sign.signer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

/**
 * Key store access of the package signer.
 */
public class TizenIncrementalSigner {

    private TizenIncrementalSigner() {
    }

    /** Opens the key store file of the given type (for example "PKCS12") with its password. */
    public static KeyStore loadKeyStore(String path, String keyType, char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keyType);
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        return keyStore;
    }

    /** The first alias of the key store, or null when it has none. */
    public static String getFirstAlias(KeyStore keyStore) throws KeyStoreException {
        Enumeration<String> aliases = keyStore.aliases();
        return aliases.hasMoreElements() ? aliases.nextElement() : null;
    }
}
