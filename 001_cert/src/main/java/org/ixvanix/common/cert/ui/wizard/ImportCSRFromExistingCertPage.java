/*
 * Wizard page that builds a certificate signing request from an existing .p12 certificate file and
 * its password. Both text fields revalidate on every edit, and the page is complete only when the
 * file passes CanReadValidator and the password passes NotEmptyValidator. At finish,
 * processFinish() warns before overwriting if a previous author CSR, public key and private key
 * set is found in the store path from SigningProfileUtil. It then hands the file and password to
 * CSRGeneratorFromPKCS12, with that store as output.
 */
package org.ixvanix.common.cert.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.CSRParser;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.validator.CanReadValidator;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.sign.util.SigningProfileUtil;

import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorFromPKCS12;

public class ImportCSRFromExistingCertPage extends WizardPage implements IFinishJobPage
{
    public static final String TITLE = "Import the certificate signing request from an existing certificate.";

    private Text fileText;
    private Text pwText;

    /**
     * Checked in the order added, file first and then password, so the file message shows when
     * both fail.
     */
    private List <TextValidator> validatorList = new ArrayList <TextValidator>();

    public ImportCSRFromExistingCertPage()
    {
        super("ImportCSRFromExistingCertPage");

        setTitle(TITLE);
        setDescription("If you have an existing author certificate file, "
                + "generate the certificate signing request(CSR file) using existing certificate file.");
    }

    @Override
    public void createControl(Composite parent)
    {
        Composite baseComposite = new Composite(parent, SWT.NONE);
        baseComposite.setLayout(new GridLayout(3, false));

        GridData gridData = new GridData(GridData.FILL_BOTH);
        baseComposite.setLayoutData(gridData);

        Label certLabel = new Label(baseComposite, SWT.NONE);
        certLabel.setText("Existing certificate file(.p12)");
        fileText = new Text(baseComposite, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        fileText.setLayoutData(gridData);
        fileText.addModifyListener(new TextModifyListener());
        validatorList.add(new CanReadValidator(fileText, certLabel.getText()));

        Button browseButton = new Button(baseComposite, SWT.NONE);
        browseButton.setText("Browse...");
        gridData = new GridData(SWT.END, SWT.FILL, false, false);
        browseButton.setLayoutData(gridData);
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.p12" });
                dialog.setText("Select the certificate file.");

                String result = dialog.open();
                // A cancelled file dialog returns null and keeps the current path. A chosen path
                // goes through setText, which fires the modify listener and revalidates.
                if (result == null) {
                    return;
                } else {
                    fileText.setText(result);
                }
            }
        });

        Label pwLabel = new Label(baseComposite, SWT.NONE);
        pwLabel.setText("Password(*)");
        pwText = new Text(baseComposite, SWT.BORDER | SWT.PASSWORD);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        pwText.setLayoutData(gridData);
        pwText.addModifyListener(new TextModifyListener());
        validatorList.add(new NotEmptyValidator(pwText, pwLabel.getText()));

        setControl(baseComposite);
        // Starts incomplete; the first edit to either field triggers validation.
        setPageComplete(false);
    }

    /**
     * Never offers Next; this page ends its branch of the wizard.
     */
    @Override
    public boolean canFlipToNextPage()
    {
        return false;
    }

    private class TextModifyListener implements ModifyListener
    {
        @Override
        public void modifyText(ModifyEvent e)
        {
            validate();
        }
    }

    /**
     * The first failing validator sets its message as an error and marks the page incomplete. Only
     * when all pass is the message cleared, the page completed and the container's buttons
     * refreshed.
     */
    private void validate()
    {
        for (TextValidator validator : validatorList) {
            if (!validator.validate()) {
                setPageComplete(false);
                setMessage(validator.getMessage(), IMessageProvider.ERROR);
                return;
            }
        }
        setMessage("");
        setPageComplete(true);
        getWizard().getContainer().updateButtons();
    }

    /**
     * True only when all three author files exist in the store and the CSR parses. A missing file
     * or an IOException from CSRParser gives false, so a broken set is overwritten without a
     * warning.
     */
    private boolean isExistResources()
    {
        IPath storePath = SigningProfileUtil.getCertStorePath();
        IPath[] checkList = new IPath[] {
                CertConstant.AUTHOR_CSR,
                CertConstant.AUTHOR_PUB,
                CertConstant.AUTHOR_PRI,
        };
        for (IPath checkFile : checkList) {
            final File file = storePath.append(checkFile).toFile();
            if (!file.exists()) {
                return false;
            }
        }

        try {
            // Constructed only to check that the file parses; the result is discarded.
            new CSRParser(storePath.append(CertConstant.AUTHOR_CSR).toFile());
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean processFinish()
    {
        IPath storePath = SigningProfileUtil.getCertStorePath();

        if (isExistResources()) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("Warning! Your existing keys will be overwritten.\n")
            .append("If you want to keep these, backup the following resources.\n\n")
            .append("Path:\n")
            .append(storePath)
            .append("\n\n")
            .append("Resources:\n")
            .append(CertConstant.AUTHOR_CSR)
            .append(", ")
            .append(CertConstant.AUTHOR_PRI)
            .append(", ")
            .append(CertConstant.AUTHOR_PUB)
            .append("\n\n")
            .append("Do you want to continue?");
            // Default button index 0 is YES; open() returns the index of the pressed button.
            MessageDialog dialog = new MessageDialog(getShell(), "Warning!", null,
                    msgBuilder.toString(), MessageDialog.WARNING, new String[] {
                            "YES", "NO", }, 0);
            int iResult = dialog.open();
            // Any result other than YES, including NO or closing the dialog, returns false without
            // generating anything.
            if (iResult != 0) {
                return false;
            }
        }

        String p12Path = fileText.getText();
        String p12Password = pwText.getText();

        StringBuilder msgBuilder = new StringBuilder();
        try {
            // The store path is passed as an OS-specific string, with no subfolder and no trailing
            // separator added.
            boolean result = CSRGeneratorFromPKCS12.generateCSR(p12Path, p12Password, "author", storePath.toOSString());
            // A false result is turned into an IOException so both kinds of failure share the
            // error dialog below.
            if (!result) {
                throw new IOException("Failed to generate author resources.");
            } else {
                msgBuilder.append("Generation successed.\n\n")
                        .append("You can register it at the Samsung Developer site.\n")
                        .append("Please login using Register button and upload it\n\n")
                        .append("CSR Path: ").append(storePath.append(CertConstant.AUTHOR_CSR)).append("\n\n");
                MessageDialog.openInformation(getShell(), "Generation Result", msgBuilder.toString());
                return true;
            }
        } catch (Exception e) {
            msgBuilder.append("Generation failed.\n\n")
            .append("Reason: Cannot create file with unknown reason.\n")
            .append("\n\n");
            // Failure only shows the dialog; the page message and completion state are left as
            // they were.
            MessageDialog.openError(getShell(), "Generation Result", msgBuilder.toString());
            return false;
        }
    }
}
