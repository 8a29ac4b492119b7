package org.ixvanix.common.sign.ui.validator;

/**
 * The default instance means a pass with an empty message. Failures may also carry an empty
 * message.
 */
public class CertificateValidateMessage {
    public boolean result = true;
    public String message = "";
    
    public CertificateValidateMessage() {
    }
    
    public CertificateValidateMessage(boolean result, String message) {
        this.result = result;
        this.message = message;
    }
    
    public boolean validate() {
        return result;
    }
    
    public String getMessage() {
        return message;
    }
}
