/*
 * Keeps a LogPanel's visibility in step with the workbench part whose id matches the literal
 * below. Only the hidden and visible events act, and only for that id. The other part events do
 * nothing.
 */
package org.ixvanix.common.connection.logview.view;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

public class LogViewPartListener implements IPartListener2 {

    /**
     * May be null, so both handlers check it before use.
     */
    private LogPanel logPanel;

    public LogViewPartListener(LogPanel logPanel) {
        this.logPanel = logPanel;
    }

    @Override
    public void partActivated(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partBroughtToTop(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partClosed(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partDeactivated(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partHidden(IWorkbenchPartReference ref) {
        // Hide the panel when the log view part is hidden
        if (logPanel != null &&
                ref.getId().equals("org.ixvanix.common.connection.log.LogView")) {
            // Setting visibility on the panel is the only effect, and partVisible reverses it.
            logPanel.setVisible(false);
        }
    }

    @Override
    public void partInputChanged(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partOpened(IWorkbenchPartReference ref) {
        // nop
    }

    @Override
    public void partVisible(IWorkbenchPartReference ref) {
        // Show the panel when the log view part becomes visible
        if (logPanel != null &&
                ref.getId().equals("org.ixvanix.common.connection.log.LogView")) {
            logPanel.setVisible(true);
        }
    }

}
