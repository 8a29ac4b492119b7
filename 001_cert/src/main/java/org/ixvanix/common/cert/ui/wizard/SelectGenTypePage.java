/*
 * Wizard page offering three radio buttons for how the certificate signing request is produced:
 * generate a new one, import from an existing certificate, or import from an Android keystore. It
 * is complete as soon as it is created, and getNextPage() routes to a page by its index in the
 * wizard.
 */
package org.ixvanix.common.cert.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SelectGenTypePage extends WizardPage
{
    private Button genCSRButton;
    private Button importCSRFromCertButton;
    private Button importCSRFromAndroidButton;

    public SelectGenTypePage()
    {
        super("SelectGenTypePage");

        setTitle("Select the Generation Type.");
        setDescription("Generate a certificate signing request(CSR) file for authorization.\n"
                        + "This is used for requesting a certificate.");
    }

    @Override
    public void createControl(Composite parent)
    {
        Composite baseComposite = new Composite(parent, SWT.NONE);
        baseComposite.setLayout(new RowLayout(SWT.VERTICAL));

        genCSRButton = new Button(baseComposite, SWT.RADIO);
        genCSRButton.setText("Generate a new certificate signing request.");
        // Radio buttons sharing a parent are mutually exclusive in SWT, so preselecting the first
        // guarantees exactly one choice.
        genCSRButton.setSelection(true);

        importCSRFromCertButton = new Button(baseComposite, SWT.RADIO);
        importCSRFromCertButton.setText("Import the certificate signing request from an existing certificate.");

        importCSRFromAndroidButton = new Button(baseComposite, SWT.RADIO);
        importCSRFromAndroidButton.setText("Import the certificate signing request from an android keystore.");

        setControl(baseComposite);
        setPageComplete(true);
    }

    @Override
    public IWizardPage getNextPage()
    {
        // Relies on the wizard registering its pages so that indices 1, 2 and 3 match these
        // choices in order; the last branch covers the keystore option.
        if (genCSRButton.getSelection()) {
            return getWizard().getPages()[1];
        } else if (importCSRFromCertButton.getSelection()) {
            return getWizard().getPages()[2];
        } else {
            return getWizard().getPages()[3];
        }
    }
}
