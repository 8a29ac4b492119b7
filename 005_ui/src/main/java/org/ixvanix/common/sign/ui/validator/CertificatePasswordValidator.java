/*
 * Rejects an empty value without a message, and rejects any value shorter than eight characters.
 */
package org.ixvanix.common.sign.ui.validator;

public class CertificatePasswordValidator implements ICertificateValidator {

    @Override
    public CertificateValidateMessage validate(String value) {
        if (value.isEmpty()) {
            return new CertificateValidateMessage(false, "");
        }
        
        // "abc1234" (7 characters) fails and "abc12345" passes.
        if (value.length() < 8) {
            return new CertificateValidateMessage(false,
                    Messages.PASSWORD_LENGTH_LIMITATION);
        }
        return new CertificateValidateMessage();
    }
}
