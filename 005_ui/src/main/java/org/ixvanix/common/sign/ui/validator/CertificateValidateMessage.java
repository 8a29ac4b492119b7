package org.ixvanix.common.sign.ui.validator;

import org.eclipse.swt.SWT;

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

    /** The SWT system colour id to show the message in: red for a failure. */
    public int getColor() {
        return result ? SWT.COLOR_DARK_GRAY : SWT.COLOR_RED;
    }
}
