package org.ixvanix.common.cert.ui;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.CanReadValidator;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.IOUtil;

/**
 * Chooses how the author certificate comes about: a new key, a new certificate for the key of an
 * existing key store (.p12, .jks, .keystore; its file and password are entered here), or an
 * imported .p12 used as it is.
 */
public class AuthorSelectionPage extends CertificateBaseWizardPage {
	private Button btnNew;
	private Button btnExisting;
	private Button btnImport;
	private Text txtPath;
	private Text txtPassword;
	private Label lbError;
	private List<TextValidator> validators;

	protected AuthorSelectionPage(String pageName) {
		super(pageName);
		setTitle(Messages.AuthorSelectionPage_Title);
		setDescription(Messages.AuthorSelectionPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 30;
		layout.marginHeight = 24;
		composite.setLayout(layout);
		SelectionAdapter choice = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		};
		btnNew = createRadio(composite, Messages.AuthorSelectionPage_Creation, choice);
		btnExisting = createRadio(composite, Messages.AuthorSelectionPage_Existing, choice);

		txtPath = createText(composite, Messages.AuthorSelectionPage_Path, SWT.NONE, 1, e -> validate());
		Button btnBrowse = new Button(composite, SWT.PUSH);
		btnBrowse.setText(Messages.DistributorSelectionPage_Browse);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
				dlg.setFilterExtensions(new String[] { "*.p12;*.jks;*.keystore" }); //$NON-NLS-1$
				String path = dlg.open();
				if (path != null) {
					txtPath.setText(path);
				}
			}
		});
		txtPassword = createText(composite, Messages.DistributorImportPage_Password, SWT.PASSWORD, 1,
				e -> validate());
		new Label(composite, SWT.NONE);
		lbError = createErrorLabel(composite);
		lbError.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		validators = Arrays.asList(new CanReadValidator(txtPath, Messages.AuthorSelectionPage_Path),
				new NotEmptyValidator(txtPassword, Messages.DistributorImportPage_Password));

		btnImport = createRadio(composite, Messages.AuthorSelectionPage_Import, choice);
		btnNew.setSelection(true);
		validate();
		setControl(composite);
	}

	private Button createRadio(Composite parent, String text, SelectionAdapter listener) {
		Button button = new Button(parent, SWT.RADIO);
		button.setFont(TizenFonts.getBoldFont());
		button.setText(text);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1);
		data.verticalIndent = 10;
		button.setLayoutData(data);
		button.addSelectionListener(listener);
		return button;
	}

	private void validate() {
		boolean existing = btnExisting.getSelection();
		txtPath.setEnabled(existing);
		txtPassword.setEnabled(existing);
		String message = existing ? firstFailure(validators) : ""; //$NON-NLS-1$
		lbError.setText(message);
		enableNextPage(message.isEmpty());
	}

	@Override
	public boolean canFlipToNextPage() {
		return bCanNextPage;
	}

	public boolean isSelectedNewCreation() {
		return btnNew.getSelection();
	}

	public boolean isSelectedImport() {
		return btnImport.getSelection();
	}

	public String getPath() {
		return txtPath.getText();
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	/**
	 * The subject of the certificate of the key store's first alias, as {CN, OU, O, L, ST, C};
	 * null, with the reason on the page, when the file can't be read with the password.
	 */
	public String[] getInfoList() {
		String path = getPath();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			KeyStore keyStore = KeyStore.getInstance(path.endsWith(".p12") ? "PKCS12" //$NON-NLS-1$ //$NON-NLS-2$
					: KeyStore.getDefaultType());
			keyStore.load(in, getPassword().toCharArray());
			X509Certificate cert = (X509Certificate) keyStore
					.getCertificate(keyStore.aliases().nextElement());
			X500Name subject = new X500Name(cert.getSubjectX500Principal().getName());
			ASN1ObjectIdentifier[] types = { BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L, BCStyle.ST,
					BCStyle.C };
			String[] info = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				RDN[] rdns = subject.getRDNs(types[i]);
				info[i] = rdns.length == 0 ? "" : rdns[0].getFirst().getValue().toString(); //$NON-NLS-1$
			}
			return info;
		} catch (Exception e) {
			lbError.setText(Messages.AuthorImportPage_Error_PasswordIsNotCorrect);
			return null;
		} finally {
			IOUtil.tryClose(in);
		}
	}
}
