package org.ixvanix.common.sign.ui.common;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.common.sign.ui.dialog.Messages;
import org.ixvanix.common.sign.ui.model.CertificateInformation;

/**
 * A certificate pane on a FormLayout deck: it fills the deck above the 30-pixel button row. Empty
 * without certificate information; else the key store's file, expiry, owner and issuer, or a note
 * that the key store could not be opened; for a private key file, its path.
 */
public class CertificateComposite extends Composite {

    public CertificateComposite(Composite parent, int style) {
        super(parent, style);
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(0);
        formData.bottom = new FormAttachment(100, -30);
        setLayoutData(formData);
        setLayout(new GridLayout(1, false));
    }

    public CertificateComposite(Composite parent, int style, CertificateInformation info) {
        this(parent, style);
        Label label = new Label(this, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        if (info.isPrivateKey()) {
            label.setText(info.getFilepath());
        } else if (info.isLock()) {
            label.setText(NLS.bind(Messages.CERT_MANAGER_CERT_LOCKED, info.getFilename()));
        } else {
            label.setText(NLS.bind(Messages.CERT_MANAGER_CERT_SUMMARY, new Object[] { info.getFilename(),
                    info.getExpires(), info.getSubjectCommonName(), info.getIssuerCommonName() }));
        }
    }
}
