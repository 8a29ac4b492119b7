package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.swt.widgets.Composite;

/**
 * The edit button of a certificate pane: replaces the key store and password of the pane's profile
 * item, as the add button does, under an author or distributor title.
 */
public class CertificateEditListener extends CertificateAdditionListener {

    public CertificateEditListener(CertificateManageDialog dialog, Composite deck,
            boolean isDistributor) {
        super(dialog, deck);
        title = isDistributor ? Messages.CERT_EDIT_DISTRIBUTOR_TITLE : Messages.CERT_EDIT_AUTHOR_TITLE;
    }
}
