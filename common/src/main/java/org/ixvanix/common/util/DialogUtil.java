package org.ixvanix.common.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class DialogUtil {

    private DialogUtil() {
    }

    /** Asks a yes/no question on the active shell; returns SWT.YES or SWT.NO. */
    public static int openQuestionDialog(String message) {
        Display display = Display.getDefault();
        return MessageDialog.openQuestion(display.getActiveShell(), "Question", message) ? SWT.YES
                : SWT.NO;
    }
}
