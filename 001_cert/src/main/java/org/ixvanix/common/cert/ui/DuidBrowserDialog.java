/*
 * Browser dialog that also opens a DuidListTray beside the browser after building the browser
 * area.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.util.SWTUtil;

public class DuidBrowserDialog extends BrowserDialog {

    public DuidBrowserDialog(Shell shell) {
        super(shell);
    }

    public DuidBrowserDialog(IShellProvider parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Control area = super.createDialogArea(parent);

        // Opening the tray is queued rather than done here, because createDialogArea runs while
        // the dialog's contents are still being built.
        SWTUtil.asyncExec(new Runnable() {
            @Override
            public void run() {
                DuidListTray duidListTray = new DuidListTray();
                openTray(duidListTray);
            }
        });

        return area;
    }

}
