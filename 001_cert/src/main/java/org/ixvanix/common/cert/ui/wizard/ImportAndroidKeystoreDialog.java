/*
 * Asks for an Android keystore file and its password, checks them as the user types, and on OK
 * confirms that the file opens as a keystore before closing. Both text fields feed validate()
 * through one modify listener, which turns the first failing validator into the dialog status.
 * okPressed() calls getAliases(), which copies the field texts into keystoreFile and keystorePW
 * and lists the entries. Those cached values outlive the widgets, so a caller can read the path,
 * password and aliases after open() returns.
 */
package org.ixvanix.common.cert.ui.wizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.validator.CanReadValidator;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;

/**
 * @ingroup CertificateUI
 * @brief This class displays Import Android Keystore Dialog
 *
 */
public class ImportAndroidKeystoreDialog extends StatusDialog
{
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private Text fileText;
    private Text pwText;
    private Button browseButton;
    /**
     * Checked in insertion order by validate(). The file rule is added before the password rule,
     * so with both fields empty the file message is the one shown.
     */
    private List <TextValidator> validatorList = new ArrayList <TextValidator>();

    /**
     * Filled by getAliases() while the widgets are alive; after the dialog closes and its widgets
     * are disposed, these keep the last values read.
     */
    private String keystoreFile;
    private String keystorePW;

    /**
     * @param parent
     *            Parent Shell
     */
    public ImportAndroidKeystoreDialog(Shell parent)
    {
        super(parent);
        this.setHelpAvailable(false);
        this.setTitle("Import Android Keystore");
    }

    /**
     * Overridden from StatusDialog
     *
     * @param parent
     *            Parent Composite
     */
    @Override
    public Control createDialogArea(Composite parent)
    {
        // The composite from StatusDialog carries GridData, which the two casts below rely on to
        // set a minimum size of 550 by 100.
        Composite parentComposite = (Composite) super.createDialogArea(parent);
        ((GridData) parentComposite.getLayoutData()).minimumWidth = 550;
        ((GridData) parentComposite.getLayoutData()).minimumHeight = 100;

        Composite baseComposite = new Composite(parentComposite, SWT.NONE);
        // Three columns: label, text field and browse button; the password row leaves the third
        // cell empty.
        baseComposite.setLayout(new GridLayout(3, false));

        GridData gridData = new GridData(GridData.FILL_BOTH);
        baseComposite.setLayoutData(gridData);

        Label fileLabel = new Label(baseComposite, SWT.NONE);
        fileLabel.setText("Android keystore file(*)");
        fileText = new Text(baseComposite, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        fileText.setLayoutData(gridData);
        validatorList.add(new CanReadValidator(fileText, fileLabel.getText()));
        browseButton = new Button(baseComposite, SWT.NONE);
        browseButton.setText("Browse...");

        Label pwLabel = new Label(baseComposite, SWT.NONE);
        pwLabel.setText("Keystore password(*)");
        pwText = new Text(baseComposite, SWT.BORDER | SWT.PASSWORD);
        pwText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        validatorList.add(new NotEmptyValidator(pwText, pwLabel.getText()));
        // Run once before any typing so an empty form starts with an error status.
        validate();

        setHandlers();

        return parent;
    }

    /**
     * Stops at the first validator that fails and shows its message as an error status;
     * StatusDialog disables OK while the status is an error. When all pass, an OK status with an
     * empty message clears it.
     */
    private void validate()
    {
        for (TextValidator validator : validatorList) {
            if (!validator.validate()) {
                updateStatus(new Status(IStatus.ERROR, "org.ixvanix.common.cert", validator.getMessage()));
                return;
            }
        }

        updateStatus(new Status(IStatus.OK, "org.ixvanix.common.cert", ""));
    }

    private void setHandlers()
    {
        ModifyListener modifyListener = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e)
            {
                validate();
            }
        };

        fileText.addModifyListener(modifyListener);
        pwText.addModifyListener(modifyListener);

        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.keystore" });
                dialog.setText("Select the Keystore File.");

                // open() returns null when the user cancels, leaving the current text unchanged;
                // otherwise setText fires the modify listener, which revalidates.
                String result = dialog.open();
                if (result == null) {
                    return;
                } else {
                    fileText.setText(result);
                }
            }
        });
    }

    /**
     * True whenever getAliases() could open the keystore, even one with no entries, since an empty
     * store yields an empty array rather than null.
     */
    private boolean isKeystoreFile()
    {
        if (getAliases() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the aliases from the selected Keystore File
     *
     * @return return the aliases from the keystore file
     */
    public String[] getAliases()
    {
        List <String> list = new ArrayList <String>();

        // These guards let the method run after the dialog has closed: the widgets are then
        // disposed and the fields keep the values read during okPressed().
        if (!fileText.isDisposed()) {
            keystoreFile = fileText.getText();
        }
        if (!pwText.isDisposed()) {
            keystorePW = pwText.getText();
        }

        // An empty path or password returns null without touching the file system.
        if (StringUtil.isEmpty(keystoreFile) || StringUtil.isEmpty(keystorePW)) {
            return null;
        }

        InputStream is = null;
        try {
            File file = new File(keystoreFile);
            is = new FileInputStream(file);
            // Uses the runtime's default keystore type, so a file in another format fails to load
            // and ends in one of the catch blocks below.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load() checks the password against the stored data, and a wrong password surfaces as
            // an IOException, which also ends in null.
            keyStore.load(is, keystorePW.toCharArray());
            Enumeration <String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                list.add(alias);
            }

            return list.toArray(new String[] {});
        } catch (KeyStoreException e) {
            logger.info(e.getMessage(), e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            logger.info(e.getMessage(), e);
            return null;
        } catch (CertificateException e) {
            logger.info(e.getMessage(), e);
            return null;
        } catch (IOException e) {
            logger.info(e.getMessage(), e);
            return null;
        } finally {
            // Runs on every path, including the returns above, so the stream is closed whether or
            // not loading succeeds.
            IOUtil.tryClose(is);
        }
    }

    /**
     * Get the name of the selected Keystore File
     *
     * @return getReturn The path of the selected keystore file
     */
    public String getKeystoreFile()
    {
        return this.keystoreFile;
    }

    /**
     * Get the password of the Keystore File
     *
     * @return getReturn The password of the selected keystore file
     */
    public String getKeystorePW()
    {
        return this.keystorePW;
    }

    /**
     * Handling when Pressed the OK Button
     */
    @Override
    protected void okPressed()
    {
        // Rereads the file with the current password. Only a loadable keystore closes the dialog
        // with OK; otherwise it stays open with an error status.
        if (isKeystoreFile()) {
            super.okPressed();
        } else {
            updateStatus(new Status(IStatus.ERROR, "org.ixvanix.common.cert", "Failed to read a file."));
        }
    }
}
