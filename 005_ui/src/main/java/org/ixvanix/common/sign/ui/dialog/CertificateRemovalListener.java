package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.sign.preferences.SigningProfileItem;

/**
 * The remove button of a distributor pane: empties the pane's profile item, so the pane shows its
 * add button again. The key store file stays on disk.
 */
public class CertificateRemovalListener extends MouseAdapter {

    private final CertificateManageDialog dialog;
    private final Composite deck;

    public CertificateRemovalListener(CertificateManageDialog dialog, Composite deck) {
        this.dialog = dialog;
        this.deck = deck;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        SigningProfileItem item = (SigningProfileItem) deck.getData("data");
        item.setKeyLocation("");
        item.setPassword(new char[0]);
        item.setCAPath("");
        item.setRootCAPath("");
        dialog.profileTable.setSelection(dialog.profileTable.getSelection(), true);
    }
}
