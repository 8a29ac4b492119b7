/*
 * Accepts an empty value, or exactly two characters that are letters or spaces.
 */
package org.ixvanix.common.sign.ui.validator;

import org.ixvanix.common.util.StringUtil;

public class CertificateCountryValidator implements ICertificateValidator {

    private final String REGEX_ALPHABETS_WITH_SPACE = "[a-zA-Z ]*";

    @Override
    public CertificateValidateMessage validate(String value) {
        // allow empty value
        if (!StringUtil.isEmpty(value)
                && (!value.matches(REGEX_ALPHABETS_WITH_SPACE) || value
                        .length() != 2)) {
            return new CertificateValidateMessage(false,
                    Messages.USE_TWO_LETTER_COUNTRY_CODE);
        }
        return new CertificateValidateMessage();
    }

}
