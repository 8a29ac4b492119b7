/*
 * Stand-in part of the outside IoT cloud certificate provider plug-in: the dialog that asks for a
 * new IoT certificate profile's name and, for an import, its certificate and private key files.
 */
package org.ixvanix.stubs.iot;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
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

/**
 * OK is taken only for a new name of letters, digits, '_' and '-' and, for an import, two files.
 */
public class IoTProfileDialog extends Dialog {

    private final boolean importFiles;
    private Text nameText;
    private Text certificateText;
    private Text privateKeyText;
    private String profileName;
    private String certificatePath;
    private String privateKeyPath;

    public IoTProfileDialog(Shell parentShell, boolean importFiles) {
        super(parentShell);
        this.importFiles = importFiles;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(importFiles ? "Import IoT Certificate" : "New IoT Certificate");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(3, false));
        nameText = createText(composite, "Profile name:", false);
        if (importFiles) {
            certificateText = createText(composite, "Certificate:", true);
            privateKeyText = createText(composite, "Private key:", true);
        }
        return composite;
    }

    private Text createText(Composite composite, String label, boolean browse) {
        new Label(composite, SWT.NONE).setText(label);
        final Text text = new Text(composite, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, browse ? 1 : 2, 1);
        data.widthHint = 300;
        text.setLayoutData(data);
        if (browse) {
            Button button = new Button(composite, SWT.PUSH);
            button.setText("Browse...");
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    String file = new FileDialog(getShell(), SWT.OPEN).open();
                    if (file != null) {
                        text.setText(file);
                    }
                }
            });
        }
        return text;
    }

    @Override
    protected void okPressed() {
        String name = nameText.getText().trim();
        String error = null;
        if (!name.matches("[a-zA-Z0-9_-]+")) {
            error = "Use letters, digits, '_' and '-' for the profile name.";
        } else if (Files.exists(IoTCloudCertificateProvider.getCertStore().resolve(name))) {
            error = "The profile " + name + " already exists.";
        } else if (importFiles && !(Files.isRegularFile(Paths.get(certificateText.getText().trim()))
                && Files.isRegularFile(Paths.get(privateKeyText.getText().trim())))) {
            error = "Choose an existing certificate file and private key file.";
        }
        if (error != null) {
            MessageDialog.openError(getShell(), getShell().getText(), error);
            return;
        }
        profileName = name;
        if (importFiles) {
            certificatePath = certificateText.getText().trim();
            privateKeyPath = privateKeyText.getText().trim();
        }
        super.okPressed();
    }

    public String getProfileName() {
        return profileName;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }
}
