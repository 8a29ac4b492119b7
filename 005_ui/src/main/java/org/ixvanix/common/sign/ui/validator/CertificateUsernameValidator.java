/*
 * Rejects only an empty value, and does so without a message.
 */
package org.ixvanix.common.sign.ui.validator;

public class CertificateUsernameValidator implements ICertificateValidator {

    @Override
    public CertificateValidateMessage validate(String value) {
        if (value.isEmpty()) {
            return new CertificateValidateMessage(false, "");
        }
        return new CertificateValidateMessage();
    }
}
