/*
 * Resizable JFace tray dialog whose content area is a single SWT Browser, with no margins and a
 * preferred size of 1024 by 768. Its Cancel button is hidden, leaving OK as the visible button.
 * The start page comes from defaultUrl, which must be set before the dialog area is created; later
 * pages go through setURL.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.SWTUtil;

public class BrowserDialog extends TrayDialog {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected Browser browser;
    protected String defaultUrl;

    /** default size */
    protected final int DEFAULT_WIDTH = 1024;
    protected final int DEFAULT_HEIGHT = 768;

    public BrowserDialog(Shell shell) {
        super(shell);
    }

    protected BrowserDialog(IShellProvider parentShell) {
        super(parentShell);
    }

    /**
     * Override it for turning on resize
     */
    @Override
    protected int getShellStyle() {
        // Adds SWT.RESIZE to the inherited shell style so the dialog can be resized.
        return super.getShellStyle() | SWT.RESIZE;
    }

    public void setDefaultUrl(String url) {
        this.defaultUrl = url;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    /**
     * The runnable does nothing while browser is null or disposed. A URL set before the dialog
     * area exists, or after the dialog closes, is therefore dropped rather than stored; use
     * setDefaultUrl for the first page.
     */
    public void setURL(final String url) {
        SWTUtil.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (browser != null && !browser.isDisposed()) {
                    browser.setUrl(url);
                }
            }
        });
    }

    /**
     * Hide Cancel button
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Control bar = super.createButtonBar(parent);
        // getButton returns null when no Cancel button was created, hence the check.
        Button button = getButton(IDialogConstants.CANCEL_ID);
        if (button != null) {
            button.setVisible(false);
        }
        return bar;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // This is called before the button bar is built, so the tray dialog shows no help control.
        setHelpAvailable(false);

        Composite dialogArea = (Composite) super.createDialogArea(parent);

        Object layout = dialogArea.getLayout();
        if (layout instanceof GridLayout) {
            GridLayout gridlayout = (GridLayout) layout;

            // Set zero margins
            gridlayout.horizontalSpacing = 0;
            gridlayout.marginHeight = 0;
            gridlayout.marginWidth = 0;
            gridlayout.verticalSpacing = 0;
        }

        Object layoutData = dialogArea.getLayoutData();
        if (layoutData instanceof GridData) {
            GridData data = (GridData) layoutData;

            // Preferred size of the browser area
            data.heightHint = DEFAULT_HEIGHT;
            data.widthHint = DEFAULT_WIDTH;
        }

        // Create Browser
        browser = new Browser(dialogArea, SWT.BORDER);

        // The browser shares the dialog area's layout and GridData objects, so it inherits the
        // zeroed margins and the 1024 by 768 size hint set above.
        browser.setLayout(dialogArea.getLayout());
        browser.setLayoutData(dialogArea.getLayoutData());
        if (getDefaultUrl() != null) {
            browser.setUrl(getDefaultUrl());
        }

        return dialogArea;
    }
}
