package org.ixvanix.common.sign.util;

import org.ixvanix.common.sign.model.Certification.KeyExtension;

/**
 * Where the signing tools keep key store files.
 */
public class SigningPathUtil {

    private SigningPathUtil() {
    }

    /** The path an author key store of this name gets in the cert store: {@code <store>/<name>.p12}. */
    public static String getAuthorKeyStorePath(String keyName) {
        return SigningProfileUtil.getCertStorePath().append(keyName + "." + KeyExtension.p12.name())
                .toOSString();
    }
}
