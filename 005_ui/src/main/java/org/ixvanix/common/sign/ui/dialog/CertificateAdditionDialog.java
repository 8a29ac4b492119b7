package org.ixvanix.common.sign.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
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
import org.ixvanix.common.sign.model.Certification;
import org.ixvanix.common.sign.signer.TizenIncrementalSigner;

/**
 * Asks for a PKCS#12 key store file and its password; OK is taken only when the password opens the
 * file.
 */
public class CertificateAdditionDialog extends Dialog {

    private Text pathText;
    private Text passwordText;
    private String certPath;
    private String certPasswd;

    public CertificateAdditionDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CERT_ADDITION_TITLE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(3, false));

        new Label(composite, SWT.NONE).setText(Messages.CERT_ADDITION_FILE);
        pathText = new Text(composite, SWT.BORDER);
        GridData pathData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        pathData.widthHint = 300;
        pathText.setLayoutData(pathData);
        Button browseButton = new Button(composite, SWT.PUSH);
        browseButton.setText(Messages.CERT_ADDITION_BROWSE);
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
                fileDialog.setFilterExtensions(new String[] { "*.p12", "*.*" });
                String file = fileDialog.open();
                if (file != null) {
                    pathText.setText(file);
                }
            }
        });

        new Label(composite, SWT.NONE).setText(Messages.CERT_ADDITION_PASSWORD);
        passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return composite;
    }

    @Override
    protected void okPressed() {
        String path = pathText.getText().trim();
        String password = passwordText.getText();
        try {
            TizenIncrementalSigner.loadKeyStore(path, Certification.KeyExtension.p12.getKeyType(),
                    password.toCharArray());
        } catch (Exception e) {
            MessageDialog.openError(getShell(), getShell().getText(),
                    NLS.bind(Messages.CERT_ADDITION_ERROR, path));
            return;
        }
        certPath = path;
        certPasswd = password;
        super.okPressed();
    }

    public String getCertPath() {
        return certPath;
    }

    public String getCertPasswd() {
        return certPasswd;
    }
}
