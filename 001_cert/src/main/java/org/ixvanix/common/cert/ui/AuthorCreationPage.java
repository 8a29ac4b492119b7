package org.ixvanix.common.cert.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.sign.ui.validator.CertificateCountryValidator;
import org.ixvanix.common.sign.ui.validator.CertificateValidateMessage;

/**
 * The subject and password of the author certificate. In modify mode the key and its password
 * come from an existing key store, so the password fields only show them.
 */
public class AuthorCreationPage extends CertificateBaseWizardPage {
	private Text txtName;
	private Text txtPassword;
	private Text txtConfirm;
	private Text txtCountry;
	private Text txtState;
	private Text txtCity;
	private Text txtOrganization;
	private Text txtDepartment;
	private Button btnOnePass;
	private Label lbError;
	private final List<TextValidator> validators = new ArrayList<TextValidator>();

	protected AuthorCreationPage(String pageName) {
		super(pageName);
		setTitle(Messages.AuthorCreationPage_Title);
		setDescription(Messages.AuthorCreationPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 30;
		layout.marginHeight = 10;
		composite.setLayout(layout);
		txtName = createText(composite, Messages.AuthorCreationPage_Name, SWT.NONE, 3, e -> validate());
		txtPassword = createText(composite, Messages.AuthorCreationPage_Password, SWT.PASSWORD, 3, e -> validate());
		txtConfirm = createText(composite, Messages.AuthorCreationPage_Confirm, SWT.PASSWORD, 3, e -> validate());
		txtCountry = createText(composite, Messages.AuthorCreationPage_Country, SWT.NONE, 1, e -> validate());
		txtState = createText(composite, Messages.AuthorCreationPage_State, SWT.NONE, 1, e -> validate());
		txtCity = createText(composite, Messages.AuthorCreationPage_City, SWT.NONE, 1, e -> validate());
		txtOrganization = createText(composite, Messages.AuthorCreationPage_Organization, SWT.NONE, 1, e -> validate());
		txtDepartment = createText(composite, Messages.AuthorCreationPage_Department, SWT.NONE, 1, e -> validate());
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		btnOnePass = new Button(composite, SWT.CHECK);
		btnOnePass.setText(Messages.AuthorCreationPage_OnePass);
		btnOnePass.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		lbError = createErrorLabel(composite);
		lbError.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		validators.add(new NotEmptyValidator(txtName, Messages.AuthorCreationPage_Name));
		validators.add(new NotEmptyValidator(txtPassword, Messages.AuthorCreationPage_Password));
		validators.add(new PasswordConfirmValidator(txtConfirm, Messages.AuthorCreationPage_Confirm,
				txtPassword));
		validate();
		setControl(composite);
	}

	private void validate() {
		String message = firstFailure(validators);
		CertificateValidateMessage country = new CertificateCountryValidator()
				.validate(txtCountry.getText());
		if (message.isEmpty() && !country.validate()) {
			message = country.getMessage();
		}
		lbError.setText(message);
		enableNextPage(message.isEmpty());
	}

	@Override
	public boolean canFlipToNextPage() {
		return bCanNextPage;
	}

	public void setModifyMode(boolean modify) {
		txtPassword.setEnabled(!modify);
		txtConfirm.setEnabled(!modify);
	}

	public void clearInfo() {
		putInfo(new String[] { "", "", "", "", "", "" }, ""); //$NON-NLS-1$
		btnOnePass.setSelection(false);
		setDescription(Messages.AuthorCreationPage_Description);
	}

	/** Fills the subject {CN, OU, O, L, ST, C} and both password fields. */
	public void putInfo(String[] info, String password) {
		txtName.setText(info[0]);
		txtDepartment.setText(info[1]);
		txtOrganization.setText(info[2]);
		txtCity.setText(info[3]);
		txtState.setText(info[4]);
		txtCountry.setText(info[5]);
		txtPassword.setText(password);
		txtConfirm.setText(password);
	}

	/** The subject as {CN, OU, O, L, ST, C}. */
	public String[] getInfoList() {
		return new String[] { txtName.getText(), txtDepartment.getText(), txtOrganization.getText(),
				txtCity.getText(), txtState.getText(), txtCountry.getText() };
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	public boolean isOnePassChecked() {
		return btnOnePass.getSelection();
	}
}
