package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.ui.model.CertificateInformation;

/**
 * The info button of a certificate pane: shows the details of the pane's certificate.
 */
public class CertificateInfoListener extends MouseAdapter {

    private final CertificateManageDialog dialog;
    private final Composite deck;

    public CertificateInfoListener(CertificateManageDialog dialog, Composite deck) {
        this.dialog = dialog;
        this.deck = deck;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        CertificateInformation info = dialog.getCertificateInformation((SigningProfileItem) deck.getData("data"));
        MessageDialog.openInformation(dialog.getShell(), info.getFilename(),
                NLS.bind(Messages.CERT_MANAGER_CERT_DETAILS, new Object[] { info.getFilepath(),
                        info.getKeyType(), info.getExpires(), info.getSubjectCommonName(),
                        info.getSubjectOrganization(), info.getSubjectOrganizationalUnit(),
                        info.getSubjectCountry(), info.getSubjectState(), info.getSubjectLocality(),
                        info.getIssuerCommonName() }));
    }
}
