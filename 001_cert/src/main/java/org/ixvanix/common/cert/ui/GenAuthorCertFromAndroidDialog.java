package org.ixvanix.common.cert.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.ui.wizard.ImportAndroidKeystoreDialog;
import org.ixvanix.common.cert.util.CertGenUtil.CertInfo;

/**
 * Creates the author certificate of a profile from the key of an alias in an Android key store:
 * ImportAndroidKeystoreDialog picks the store and its password, which the key shares; the subject
 * is asked as for a new key.
 */
public class GenAuthorCertFromAndroidDialog extends GenAuthorCertDialog {

	private Text keystoreText;
	private Combo aliasCombo;
	private String keystorePW;

	public GenAuthorCertFromAndroidDialog(Shell parent, String profile) {
		super(parent, profile, false);
	}

	@Override
	protected void createKeyControls(Composite parent) {
		keystoreText = createText(parent, "Keystore (*)", SWT.READ_ONLY);
		validatorList.add(new NotEmptyValidator(keystoreText, "Keystore"));
		new Label(parent, SWT.NONE);
		Button importButton = new Button(parent, SWT.NONE);
		importButton.setText("Import");
		new Label(parent, SWT.NONE).setText("Alias (*)");
		aliasCombo = new Combo(parent, SWT.READ_ONLY);
		aliasCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ImportAndroidKeystoreDialog dialog = new ImportAndroidKeystoreDialog(getShell());
				if (dialog.open() == OK) {
					aliasCombo.setItems(dialog.getAliases());
					aliasCombo.select(0);
					keystorePW = dialog.getKeystorePW();
					keystoreText.setText(dialog.getKeystoreFile());
				}
			}
		});
	}

	@Override
	protected CertInfo getCertInfo(String[] info) {
		return new CertInfo().setAuthorForAndroid(keystorePW, profile, keystoreText.getText(), aliasCombo.getText(),
				info);
	}
}
