/*
 * Checks a new key file name: it must not be empty, may use only letters, digits, underscores and
 * hyphens, and must not match an existing author key store file.
 */
package org.ixvanix.common.sign.ui.validator;

import org.ixvanix.common.sign.util.SigningPathUtil;
import org.ixvanix.common.util.FileUtil;

public class CertificateKeyFilenameValidator implements
        ICertificateValidator {

    private final String REGEX_ALPHANUMERIC_WITH_UNDERSCORE_HYPHEN = "[a-zA-Z0-9_-]*";

    @Override
    public CertificateValidateMessage validate(String value) {
        if (value.isEmpty()) {
            // The empty message marks the field invalid without showing any text.
            return new CertificateValidateMessage(false, "");
        }
        
        if (!value.matches(REGEX_ALPHANUMERIC_WITH_UNDERSCORE_HYPHEN)) {
            return new CertificateValidateMessage(false,
                    Messages.CERT_NAME_LIMITATION);
        }
        
        // The duplicate check uses the key store path built from the name, so it depends on what
        // files are already on disk.
        String pkcsKeyStorePath = SigningPathUtil.getAuthorKeyStorePath(value);
        if (FileUtil.isExist(pkcsKeyStorePath)) {
            return new CertificateValidateMessage(false,
                    Messages.DUPLICATE_KEY_FILENAME);
        }

        return new CertificateValidateMessage();
    }
}
