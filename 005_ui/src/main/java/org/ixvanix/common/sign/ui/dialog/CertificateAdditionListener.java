package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.sign.preferences.SigningProfileItem;

/**
 * The add button of an empty certificate pane: asks for a key store and its password, stores them
 * in the pane's profile item and shows the pane again.
 */
public class CertificateAdditionListener extends MouseAdapter {

    final CertificateManageDialog dialog;
    final Composite deck;
    /** The title of the key store dialog; null keeps its own. */
    String title;

    public CertificateAdditionListener(CertificateManageDialog dialog, Composite deck) {
        this.dialog = dialog;
        this.deck = deck;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        Object data = deck.getData("data");
        if (!(data instanceof SigningProfileItem)) {
            return;
        }
        SigningProfileItem item = (SigningProfileItem) data;
        CertificateAdditionDialog additionDialog = new CertificateAdditionDialog(dialog.getShell());
        if (title != null) {
            additionDialog.create();
            additionDialog.getShell().setText(title);
        }
        if (additionDialog.open() == Window.OK) {
            item.setKeyLocation(additionDialog.getCertPath());
            item.setPassword(additionDialog.getCertPasswd().toCharArray());
            dialog.profileTable.setSelection(dialog.profileTable.getSelection(), true);
        }
    }
}
