package org.ixvanix.common.cert.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.cert.util.CertGenUtil;
import org.ixvanix.common.cert.util.CertGenUtil.CertInfo;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.SWTUtil;

/**
 * Creates the author certificate of a profile from a new key: the name and the other parts of the
 * subject, the password and its confirmation. CertGenUtil signs in, has the certificate server
 * sign the request and stores the certificate in the profile.
 */
public class GenAuthorCertDialog extends StatusDialog {

	protected final String profile;
	protected final boolean bTVMode;
	protected final List<TextValidator> validatorList = new ArrayList<TextValidator>();

	private Text pwText;
	private Text nameText;
	private Text countryText;
	private Text stateText;
	private Text cityText;
	private Text organizationText;
	private Text departmentText;

	public GenAuthorCertDialog(Shell parent, String profile, boolean bTVMode) {
		super(parent);
		setHelpAvailable(false);
		setTitle("Author Certificate");
		this.profile = profile;
		this.bTVMode = bTVMode;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite baseComposite = (Composite) super.createDialogArea(parent);
		((GridData) baseComposite.getLayoutData()).minimumWidth = 500;
		new Label(baseComposite, SWT.NONE).setText("Generate a new author certificate. (*) indicates the required fields");

		Composite requestComposite = new Composite(baseComposite, SWT.NONE);
		requestComposite.setLayout(new GridLayout(2, false));
		requestComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		createKeyControls(requestComposite);
		nameText = createText(requestComposite, "Name (*)", SWT.NONE);
		validatorList.add(new NotEmptyValidator(nameText, "Name"));
		countryText = createText(requestComposite, "Country", SWT.NONE);
		stateText = createText(requestComposite, "State", SWT.NONE);
		cityText = createText(requestComposite, "City", SWT.NONE);
		organizationText = createText(requestComposite, "Organization", SWT.NONE);
		departmentText = createText(requestComposite, "Department", SWT.NONE);
		return baseComposite;
	}

	/** The fields of the key: its password and the confirmation. */
	protected void createKeyControls(Composite parent) {
		pwText = createText(parent, "Password (*)", SWT.PASSWORD);
		Text pwConfirmText = createText(parent, "Password confirm (*)", SWT.PASSWORD);
		validatorList.add(new NotEmptyValidator(pwText, "Password"));
		validatorList.add(new PasswordConfirmValidator(pwConfirmText, "Password confirm", pwText));
	}

	protected Text createText(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	/** What CertGenUtil generates from; info is the subject {CN, OU, O, L, ST, C}. */
	protected CertInfo getCertInfo(String[] info) {
		return new CertInfo().setAuthor(pwText.getText(), profile, info, bTVMode);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		Button ok = getButton(IDialogConstants.OK_ID);
		ok.setText("Request");
		setButtonLayoutData(ok);
	}

	public boolean processFinish() {
		String[] info = { nameText.getText(), departmentText.getText(), organizationText.getText(),
				cityText.getText(), stateText.getText(), countryText.getText() };
		IPath storePath = SigningProfileUtil.getCertStorePath().append(profile);
		try {
			String result = new CertGenUtil(getCertInfo(info)).generate();
			if (result.equals("Success")) {
				MessageDialog.openInformation(SWTUtil.getShell(), "Author certificate",
						"Author certificate has been created successfully\nCheck your author certificate in " + storePath);
				return true;
			} else if (result.equals("Cancel")) {
				return false;
			}
			MessageDialog.openError(SWTUtil.getShell(), "Author certificate",
					"System error occurred, please try again\n\n" + result);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Author certificate", "Generation failed.\n\n" + e.getMessage());
		}
		return false;
	}

	@Override
	protected void okPressed() {
		for (TextValidator validator : validatorList) {
			if (!validator.validate()) {
				MessageDialog.openError(getShell(), "Author Certificate", validator.getMessage());
				return;
			}
		}
		if (processFinish()) {
			super.okPressed();
		}
	}
}
