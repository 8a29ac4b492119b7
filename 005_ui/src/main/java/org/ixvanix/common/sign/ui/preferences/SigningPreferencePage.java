/*
 * Builds a preference page that holds one link, with its text taken from the preference Messages.
 * Selecting the link runs CertificateManagerHandler.
 */
package org.ixvanix.common.sign.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.common.sign.ui.CertificateManagerHandler;

public class SigningPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

    @Override
    public void init(IWorkbench workbench) {
        // The page stores no values of its own, so the Restore Defaults and Apply buttons are left
        // out.
        noDefaultAndApplyButton();
    }

    @Override
    protected Control createContents(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        composite.setLayout(gridLayout);

        Link linkLabel = new Link(composite, SWT.NONE);
        // bind puts CERT_PROFILE_LINK in place of the {0} placeholder in the description text.
        String linkString = Messages.bind(Messages.SIGN_PREF_PAGE_DESCRIPTION,
                Messages.CERT_PROFILE_LINK);
        linkLabel.setText(linkString);
        linkLabel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                CertificateManagerHandler certHandler = new CertificateManagerHandler();
                try {
                    // Runs the handler with no execution event; any exception is printed to
                    // standard error and the page stays open.
                    certHandler.execute(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return composite;
    }

}
