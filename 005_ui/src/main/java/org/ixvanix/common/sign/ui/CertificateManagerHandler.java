package org.ixvanix.common.sign.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.sign.ui.dialog.CertificateManageDialog;

/**
 * Opens the certificate manager on the active shell. The event may be null.
 */
public class CertificateManagerHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        new CertificateManageDialog(Display.getDefault().getActiveShell()).open();
        return null;
    }
}
