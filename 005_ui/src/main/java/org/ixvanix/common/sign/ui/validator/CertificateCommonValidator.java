/*
 * Accepts an empty value, or a value made only of letters and spaces.
 */
package org.ixvanix.common.sign.ui.validator;

import org.ixvanix.common.util.StringUtil;

public class CertificateCommonValidator implements ICertificateValidator {

    /**
     * matches checks the whole string: "Dev Team" passes and "R&D" fails.
     */
    private final String REGEX_ALPHABETS_WITH_SPACE = "[a-zA-Z ]*";

    @Override
    public CertificateValidateMessage validate(String value) {
        // allow empty value
        // a non-empty value must contain only letters and spaces
        if (!StringUtil.isEmpty(value)
                && !value.matches(REGEX_ALPHABETS_WITH_SPACE)) {
            return new CertificateValidateMessage(false,
                    Messages.USE_ALPHABETIC);
        }
        return new CertificateValidateMessage();
    }
}
