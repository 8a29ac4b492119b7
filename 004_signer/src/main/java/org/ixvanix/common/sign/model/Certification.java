package org.ixvanix.common.sign.model;

/**
 * Certificate constants of the signing tools.
 */
public class Certification {

    /** Key store file extensions and the {@link java.security.KeyStore} type each one holds. */
    public enum KeyExtension {
        p12("PKCS12");

        private final String keyType;

        KeyExtension(String keyType) {
            this.keyType = keyType;
        }

        public String getKeyType() {
            return keyType;
        }
    }
}
