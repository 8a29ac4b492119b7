package org.ixvanix.common.core.command;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows messages to the user; each call returns when the message is dismissed.
 */
public class Prompter {

    public void error(String message) {
        Display display = Display.getDefault();
        display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), "Error", message));
    }
}
