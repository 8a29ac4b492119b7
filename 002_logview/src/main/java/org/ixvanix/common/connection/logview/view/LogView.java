package org.ixvanix.common.connection.logview.view;

import javafx.application.Platform;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view that builds a LogPanel in its composite and links the panel's visibility to the
 * view.
 */
public final class LogView extends ViewPart {

    private Composite parent;
    private LogPanel logPanel;
    private LogViewPartListener partListener;

    @Override
    public void createPartControl(Composite parentComposite) {
        parent = parentComposite;

        // Help context
        PlatformUI.getWorkbench().getHelpSystem()
            .setHelp(parent, "org.ixvanix.ide.common.log_context");

        // Set exit strategy for JavaFX Platform
        Platform.setImplicitExit(false);

        // Implicit exit was turned off first, so closing the last JavaFX window does not stop the
        // runtime and the panel can be built again.
        logPanel = new LogPanel();
        logPanel.createControl(parent);

        // Set part listener; dispose() removes it
        partListener = new LogViewPartListener(logPanel);
        getSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
    }

    @Override
    public void dispose() {
        // After dispose, getPanel returns null, and the window no longer tells the old panel.
        if (partListener != null) {
            getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
        }
        logPanel = null;
        super.dispose();
    }

    @Override
    public void setFocus() {
        // The parent is null until createPartControl has run.
        if (parent != null) {
            parent.setFocus();
        }
    }

    public LogPanel getPanel() {
        return logPanel;
    }

}
