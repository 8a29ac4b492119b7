/*
 * Checks a new profile name: it must not be empty, may use only letters, digits, underscores and
 * hyphens, and must not already be a profile name.
 */
package org.ixvanix.common.sign.ui.validator;

import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.util.SigningProfileUtil;

public class CertificateProfileValidator implements ICertificateValidator {

    private final String REGEX_ALPHANUMERIC_WITH_UNDERSCORE_HYPHEN = "[a-zA-Z0-9_-]*";
    /**
     * The container is read once, when the validator is created, so profiles added afterwards are
     * not seen by containsProfile.
     */
    private SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();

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
        if (container.containsProfile(value.trim())) {
            return new CertificateValidateMessage(false,
                    Messages.DUPLICATE_CERT_PROFILE_NAME);
        }
        return new CertificateValidateMessage();
    }
}
