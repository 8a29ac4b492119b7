/*
 * Wizard page that builds a certificate signing request from a key held in an Android keystore,
 * adding an alias row to the form inherited from GenNewCSRPage. The Import button opens
 * ImportAndroidKeystoreDialog, fills the alias list from it and caches the keystore path and
 * password. At finish, processFinish() first proves the chosen key can be loaded with those values
 * and the page's password field. It then passes everything to CSRGeneratorForAndroid, writing into
 * an android subfolder of the inherited store path.
 */
package org.ixvanix.common.cert.ui.wizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;

import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForAndroid;

public class ImportCSRFromAndroidPage extends GenNewCSRPage
        implements IFinishJobPage
{
    public static final String TITLE = "Import the certificate signing request from an android keystore.";

    private Combo aliasCombo;
    private Button importButton;

    /**
     * Copied from the dialog on a confirmed import. Both stay null until then, which makes
     * testLoadKey() fail.
     */
    private String keystoreFile;
    private String keystorePW;

    public ImportCSRFromAndroidPage()
    {
        super("ImportCSRFromAndroidPage");

        setTitle(TITLE);
    }

    @Override
    public void createControl(Composite parent)
    {
        Composite baseComposite = new Composite(parent, SWT.NONE);
        baseComposite.setLayout(new GridLayout(2, true));
        baseComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label aliasLabel = new Label(baseComposite, SWT.NONE);
        aliasLabel.setText("Alias(*)");

        Composite aliasRightPartComposite = new Composite(baseComposite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        aliasRightPartComposite.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        aliasRightPartComposite.setLayoutData(gridData);
        // Read-only, so the alias can come only from the imported keystore's entries.
        aliasCombo = new Combo(aliasRightPartComposite, SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        aliasCombo.setLayoutData(gridData);
        importButton = new Button(aliasRightPartComposite, SWT.NONE);
        importButton.setText("Import");
        importButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                ImportAndroidKeystoreDialog dialog = new ImportAndroidKeystoreDialog(getShell());
                // Cancelling leaves the earlier alias list and keystore values in place;
                // validate() still runs either way.
                int result = dialog.open();
                if (result == Dialog.OK) {
                    // getAliases() is called again after the dialog has closed; with its widgets
                    // disposed, it reopens the file using the path and password cached during OK.
                    // An empty keystore gives an empty list, so select(0) selects nothing and
                    // validate() reports that no alias is chosen in new mode.
                    aliasCombo.setItems(dialog.getAliases());
                    aliasCombo.select(0);

                    keystoreFile = dialog.getKeystoreFile();
                    keystorePW = dialog.getKeystorePW();
                }

                validate();
            }
        });

        // The inherited sections are created on the same composite after the alias row, so they
        // appear below it.
        createPWControl(baseComposite);
        createNameControl(baseComposite);
        createMinorControl(baseComposite);
        createButtonControl(baseComposite);

        initUpdateMode();
        setControl(baseComposite);
        // Starts incomplete until validate() accepts the form.
        setPageComplete(false);
    }

    /**
     * {@inheritDoc}
     *
     * @override
     */
    @Override
    protected void validate()
    {
        // In new mode an empty alias list blocks the page before the inherited checks run;
        // otherwise the inherited rules decide.
        if (isNewMode && aliasCombo.getItemCount() == 0) {
            setPageComplete(false);
            setMessage("Alias is not selected.", IMessageProvider.ERROR);
            return;
        }

        super.validate();
    }

    /**
     * {@inheritDoc}
     *
     * @override
     */
    @Override
    protected void enableControls(boolean enable)
    {
        importButton.setEnabled(enable);
        super.enableControls(enable);
    }

    /**
     * {@inheritDoc}
     *
     * @override
     */
    @Override
    protected void clearControls()
    {
        // Empties the alias list before the inherited fields are cleared; the cached keystore path
        // and password are left as they were.
        aliasCombo.clearSelection();
        aliasCombo.removeAll();

        super.clearControls();
    }

    @Override
    public boolean processFinish()
    {
        // Loading the key before generation turns a wrong alias or password into a page message
        // instead of a generator failure. The page is marked incomplete and the wizard buttons are
        // refreshed.
        if (!testLoadKey()) {
            setMessage("Failed to load a key");
            setPageComplete(false);
            getWizard().getContainer().updateButtons();
            return false;
        }

        StringBuilder msgBuilder = new StringBuilder();
        try {
            // Any exception from generation, including the IOException for a false generator
            // result, lands in the catch below and is reported as a failure.
            generateCSRs();
            msgBuilder.append("Generation successed.\n\n")
                    .append("You can register it at the Samsung Developer site.\n")
                    .append("Please login using Register button and upload it\n\n")
                    .append("CSR Path: ").append(getStorePath().append(CertConstant.AUTHOR_CSR)).append("\n\n");
            MessageDialog.openInformation(getShell(), "Generation Result", msgBuilder.toString());
            return true;
        } catch (Exception e) {
            msgBuilder.append("Generation failed.\n\n")
                    .append("Reason: Cannot create file with unknown reason.\n")
                    .append("\n\n");
            MessageDialog.openError(getShell(), "Generation Result", msgBuilder.toString());
            setMessage(e.getMessage());
            setPageComplete(false);
            getWizard().getContainer().updateButtons();
            return false;
        }
    }

    /**
     * Opens the keystore with the cached keystore password, then asks for the selected alias's key
     * using the page's password field. getKey returns null when the alias names no key entry,
     * giving false; a wrong key password raises UnrecoverableKeyException and also gives false.
     */
    private boolean testLoadKey()
    {
        String alias = aliasCombo.getText();
        String password = pwText.getText();

        // Any missing piece fails before the file is opened; keystoreFile stays null until a
        // successful import.
        if (StringUtil.isEmpty(keystoreFile)
                || StringUtil.isEmpty(keystorePW)
                || StringUtil.isEmpty(alias)) {
            return false;
        }

        InputStream is = null;
        try {
            File file = new File(keystoreFile);
            is = new FileInputStream(file);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(is, keystorePW.toCharArray());
            Key key = keyStore.getKey(alias, password.toCharArray());

            return key != null;
        } catch (KeyStoreException e) {
            logger.info(e.getMessage(), e);
            return false;
        } catch (NoSuchAlgorithmException e) {
            logger.info(e.getMessage(), e);
            return false;
        } catch (CertificateException e) {
            logger.info(e.getMessage(), e);
            return false;
        } catch (IOException e) {
            logger.info(e.getMessage(), e);
            return false;
        } catch (UnrecoverableKeyException e) {
            logger.info(e.getMessage(), e);
            return false;
        } finally {
            IOUtil.tryClose(is);
        }
    }

    private void generateCSRs() throws Exception
    {
        String password = pwText.getText();
        // Positional subject values in the order nameText, depText, orgText, cityText, stateText,
        // countryText; CSRGeneratorForAndroid receives them as given, so this order must match
        // what it expects.
        String[] authorArgs = new String[] {
                nameText.getText(),
                depText.getText(),
                orgText.getText(),
                cityText.getText(),
                stateText.getText(),
                countryText.getText() };
        IPath storePath = getStorePath();
        // The target directory is created before the generator writes into it.
        makeDirectory(storePath.toFile());
        String storePathArg = storePath.addTrailingSeparator().toString();

        logger.debug("Generate CSR: {}", authorArgs);

        // Passes the subject values, keystore path, selected alias, keystore password, the page's
        // password, the literal "author" and the output directory ending in a separator.
        boolean bAuthorCSRCreation = CSRGeneratorForAndroid.generateCSR(
                authorArgs, keystoreFile, aliasCombo.getText(), keystorePW, password, "author", storePathArg);
        if (!bAuthorCSRCreation) {
            throw new IOException("Failed to generate author resources.");
        }
    }

    @Override
    protected IPath getStorePath()
    {
        // Both generation and the success message go through this override, so output lands in an
        // android subfolder of the inherited store path.
        return super.getStorePath().append("android");
    }
}
