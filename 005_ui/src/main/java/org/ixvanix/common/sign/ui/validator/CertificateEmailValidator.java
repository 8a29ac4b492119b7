package org.ixvanix.common.sign.ui.validator;

import org.ixvanix.common.util.StringUtil;
import org.ixvanix.common.util.ValidationUtil;

/**
 * An empty value passes. Any other value is judged by ValidationUtil.checkForEmail.
 */
public class CertificateEmailValidator implements ICertificateValidator {

    @Override
    public CertificateValidateMessage validate(String value) {
        // allow empty string
        if (!StringUtil.isEmpty(value)) {
            // if the value is not empty and wrong format, grant an error
            if (!ValidationUtil.checkForEmail(value)) {
                return new CertificateValidateMessage(false,
                        Messages.WRONG_EMAIL_ADDRESS);
            }
        }
        return new CertificateValidateMessage();
    }

}
