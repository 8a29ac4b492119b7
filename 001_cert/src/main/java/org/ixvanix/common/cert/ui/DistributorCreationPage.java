package org.ixvanix.common.cert.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;

/**
 * The privilege, password and devices (DUIDs, one a line) of a new distributor certificate.
 */
public class DistributorCreationPage extends CertificateBaseWizardPage {
	private Combo cmbPrivilege;
	private Text txtPassword;
	private Text txtConfirm;
	private Text txtDuids;
	private Label lbError;
	private List<TextValidator> validators;

	protected DistributorCreationPage(String pageName) {
		super(pageName);
		setTitle(Messages.DistributorCreationPage_Title);
		setDescription(Messages.DistributorCreationPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 30;
		layout.marginHeight = 16;
		composite.setLayout(layout);
		new Label(composite, SWT.NONE).setText(Messages.DistributorCreationPage_Privilege);
		cmbPrivilege = new Combo(composite, SWT.READ_ONLY);
		cmbPrivilege.setItems(new String[] { PrivilegeLevel.Public.name(), PrivilegeLevel.Partner.name() });
		txtPassword = createText(composite, Messages.AuthorCreationPage_Password, SWT.PASSWORD, 1, e -> validate());
		txtConfirm = createText(composite, Messages.AuthorCreationPage_Confirm, SWT.PASSWORD, 1, e -> validate());
		Label lbDuids = new Label(composite, SWT.NONE);
		lbDuids.setText(Messages.DistributorCreationPage_Duids);
		lbDuids.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		txtDuids = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 160;
		txtDuids.setLayoutData(data);
		lbError = createErrorLabel(composite);
		lbError.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		validators = Arrays.asList(new NotEmptyValidator(txtPassword, Messages.AuthorCreationPage_Password),
				new PasswordConfirmValidator(txtConfirm, Messages.AuthorCreationPage_Confirm, txtPassword));
		initialize();
		setControl(composite);
	}

	/** Back to the first state: public privilege, no password, no devices. */
	public void initialize() {
		cmbPrivilege.select(0);
		setPassword(""); //$NON-NLS-1$
		txtDuids.setText(""); //$NON-NLS-1$
	}

	private void validate() {
		String message = firstFailure(validators);
		lbError.setText(message);
		enableNextPage(message.isEmpty());
	}

	@Override
	public boolean canFlipToNextPage() {
		return bCanNextPage;
	}

	public void setPassword(String password) {
		txtPassword.setText(password);
		txtConfirm.setText(password);
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	public PrivilegeLevel getPrivilege() {
		return PrivilegeLevel.valueOf(cmbPrivilege.getText());
	}

	/**
	 * The DUIDs typed, one a line; empty for none, null (with the reason on the page) when one of
	 * them has a version prefix that no device version has.
	 */
	public String[] getSelectedDuid() {
		List<String> duids = new ArrayList<String>();
		for (String line : txtDuids.getText().split("\\R")) { //$NON-NLS-1$
			String duid = line.trim();
			if (duid.isEmpty()) {
				continue;
			}
			try {
				DeviceVersion.getVersion(duid);
			} catch (IllegalArgumentException e) {
				lbError.setText(Messages.DistributorCreationPage_WrongDuid + " " + duid); //$NON-NLS-1$
				return null;
			}
			duids.add(duid);
		}
		return duids.toArray(new String[0]);
	}
}
