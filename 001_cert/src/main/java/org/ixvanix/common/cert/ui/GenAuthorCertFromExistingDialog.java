/*
 * Renews an author certificate from an existing PKCS12 file that the user picks. createDialogArea
 * builds the path and password fields and registers a validator for each. okPressed runs validate,
 * then processFinish, and closes the dialog only when processFinish returns true. processFinish
 * reads the source file's expiry with getExpires and warns before overwriting an existing author
 * store under the profile's cert store path. It then passes the path, password, profile and
 * TV-mode flag to CertGenUtil and reports the result string it returns. getExpires falls back to
 * verifyPass when loading with the given password fails with an IOException.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.validator.CanReadValidator;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.cert.util.CertGenUtil;
import org.ixvanix.common.cert.util.CertGenUtil.CertInfo;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.SWTUtil;

public class GenAuthorCertFromExistingDialog extends StatusDialog {
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	// View Widgets
	private Label infoLabel;
	private Label infoGuideLabel;
	private Text fileText;
	private Text pwText;
	private Label separator;
	private Composite baseComposite;

	private final String profile;
	/**
	 * Forwarded unchanged to CertInfo.setAuthorForExist when the certificate is generated.
	 */
	boolean bTVMode;

	/**
	 * validate checks these in insertion order: first the readability of the file path, then the
	 * non-empty password. Both are added in createDialogArea, so validate has nothing to check
	 * before that runs.
	 */
	protected List<TextValidator> validatorList = new ArrayList<TextValidator>();

	public GenAuthorCertFromExistingDialog(Shell parent, String profile, boolean bTVMode) {
		super(parent);

		setHelpAvailable(false);
		setTitle("Author Certificate");
		this.bTVMode = bTVMode;
		this.profile = profile;
	}

	@Override
	public Control createDialogArea(Composite parent) {
		// base composite, one column
		baseComposite = (Composite) super.createDialogArea(parent);
		((GridData) baseComposite.getLayoutData()).minimumWidth = 500;
		Composite rowComposite = new Composite(baseComposite, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowComposite.setLayout(rowLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		rowComposite.setLayoutData(gridData);

		infoLabel = new Label(rowComposite, SWT.NONE);
		// Builds a bold variant of the label's first font data. The new Font is owned by this
		// dialog and is disposed through infoLabel's dispose listener.
		FontData fontData = infoLabel.getFont().getFontData()[0];
		Font font = new Font(SWTUtil.getDisplay(), new FontData(fontData.getName(),
				fontData.getHeight(), SWT.BOLD));
		infoLabel.setFont(font);
		infoLabel.addDisposeListener(e -> font.dispose());
		infoLabel.setText("Renew the certificate. ");

		infoGuideLabel = new Label(rowComposite, SWT.NONE);
		infoGuideLabel.setText("(*) indicates the required fields");

		// View
		Composite requestComposite = new Composite(baseComposite, SWT.NONE);

		GridLayout gridLayout = new GridLayout(3, false);
		requestComposite.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		requestComposite.setLayoutData(gridData);

		Label certLabel = new Label(requestComposite, SWT.RIGHT);
		certLabel.setText("Certificate path (*) ");
		fileText = new Text(requestComposite, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fileText.setLayoutData(gridData);
		// Registered first, so an unreadable path is caught before an empty password is.
		validatorList.add(new CanReadValidator(fileText, certLabel.getText()));

		Button browseButton = new Button(requestComposite, SWT.NONE);
		browseButton.setText("Browse");
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.NONE);

				// The filter applies only to the browse dialog; a path typed by hand is not
				// restricted to .p12.
				dialog.setFilterExtensions(new String[] { "*.p12" });
				dialog.setText("Select the certificate file.");
				String result = dialog.open();
				// open returns null when the user cancels, so the current path stays as it was.
				if (result != null) {
					fileText.setText(result);
				}
			}
		});

		// Password
		Label pwLabel = new Label(requestComposite, SWT.RIGHT);
		pwLabel.setText("Password (*) ");
		pwLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
		pwText = new Text(requestComposite, SWT.PASSWORD | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		pwText.setLayoutData(gridData);
		validatorList.add(new NotEmptyValidator(pwText, pwLabel.getText()));

		// Separator
		separator = new Label(baseComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gridData);

		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// Relabelled as "Request", but the button still triggers okPressed.
		Button ok = getButton(IDialogConstants.OK_ID);
		ok.setText("Request");
		setButtonLayoutData(ok);
	}

	public boolean processFinish() {

		// The target store is the cert store path plus the profile name, for example <store>/dev
		// for profile "dev"; AUTHOR_P12 is appended later to read the renewed file.
		IPath storePath = SigningProfileUtil.getCertStorePath().append(profile);
		String password = pwText.getText();
		String filepath = fileText.getText();

		// Reads the expiry of the selected source file first. A null result stops here, and
		// because okPressed closes only on true, the dialog stays open.
		Date date = getExpires(filepath, password);
		
		if(date == null){
			return false;
		}
			
		// exist resource check;
		StringBuilder msgBuilder = new StringBuilder();
		// The warning appears only when every resource checked by isExistResources already exists.
		// The date it shows is the expiry of the selected source file.
		if (isExistResources()) {
			msgBuilder.setLength(0);
			msgBuilder.append("Warning! Your existing keys will be overwritten.\n")
					.append("If you want to keep these, backup the following resources.\n\n")
					.append("Path: ").append(storePath).append("\n\n")
					.append("Resources:\n").append(CertConstant.AUTHOR_P12).append("\n\n")
					.append("Expired date : ").append(date).append("\n\n")
					.append("Do you want to continue?");

			MessageDialog dialog = new MessageDialog(getShell(), "Warning!", null,
					msgBuilder.toString(), MessageDialog.WARNING, new String[] {"YES", "NO"}, 0);
			int iResult = dialog.open();
			// Button index 0 is "YES"; any other result aborts before anything is generated.
			if (iResult != 0) {
				return false;
			}
		}
		try {
			// Certificate Generation Start!
			CertInfo info = new CertInfo().setAuthorForExist(password, profile, filepath, bTVMode);

			CertGenUtil util = new CertGenUtil(info);
			String result = util.generate();
			// CertGenUtil reports its outcome as a string: "Success", "Cancel", or any other text,
			// which is treated as error detail and appended to the message.
			if (result.equals("Success")) {

				// Re-reads the expiry from the newly written <store>/<profile>/AUTHOR_P12 with the
				// same password, so the message shows the renewed certificate's date.
				date = getExpires(storePath.append(CertConstant.AUTHOR_P12).toString(), password);

				msgBuilder.setLength(0);
				
				msgBuilder.append("Author certificate is renewed successfully.").append("\n\n")
						.append("Expired date : ").append(date);
				
				MessageDialog.openInformation(SWTUtil.getShell(), "Author certificate",
						msgBuilder.toString());

				return true;
			} else if(result.equals("Cancel")) {
				// A cancel returns false without any message, leaving the dialog open for another
				// attempt.
				return false;
			}else {
				msgBuilder.setLength(0);
				msgBuilder.append("System error occurred, please try again")
						.append(result);
				MessageDialog.openError(SWTUtil.getShell(), "Author certificate",
						msgBuilder.toString());
				return false;
			}
		} catch (Exception e) {
			// Any exception from building CertInfo or from generating is logged with its stack
			// trace, while the user sees only a generic message.
			logger.error("Failed to renew the author certificate", e);
			msgBuilder.setLength(0);
			msgBuilder.append("Generation failed.\n\n")
					.append("Reason: Cannot create file with unknown reason.\n\n")
					.append("\n\n");
			MessageDialog.openError(getShell(), "Generation Result", msgBuilder.toString());
		}
		
		return false;
	}

	/**
	 * Stops at the first failing validator and shows the same message whichever field failed. For
	 * example, a readable file with an empty password gets the same text as a missing file.
	 */
	private boolean validate() {
		for (TextValidator validator : validatorList) {
			if (!validator.validate()) {
				MessageDialog.openError(getShell(), "Author Certificate",
						"Please fill out the form, (*) indicates the required fields");
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true only if every entry in checkList exists under <cert store path>/<profile>, and
	 * returns false at the first missing one. With the single AUTHOR_P12 entry, this means the
	 * author store file is present.
	 */
	private boolean isExistResources() {
		IPath targetPath;

		IPath storePath = SigningProfileUtil.getCertStorePath().append(profile);

		
		IPath[] checkList = {
				CertConstant.AUTHOR_P12
		};

		for (IPath checkFile : checkList) {
			targetPath = storePath.append(checkFile);

			File file = targetPath.toFile();

			if (!file.exists()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Loads the file as PKCS12 with the given password and returns the notAfter date of the
	 * certificate under the first enumerated alias. FileNotFoundException is caught before the
	 * general IOException, so a missing file reaches the "Cannot read" dialog and returns null.
	 * Other IOExceptions from load, such as a PKCS12 password mismatch, are handed to verifyPass,
	 * and its result is returned.
	 */
	public Date getExpires(String p12file, String p12password) {
		File file = new File(p12file);
		FileInputStream is = null;
		try{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		is = new FileInputStream(file);
		keystore.load(is, p12password.toCharArray());

		// Only the first alias is used; their order is whatever the keystore's enumeration yields.
		List<String> list = new ArrayList<String>();
		Enumeration<String> aliases = keystore.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			System.out.println(alias);
			list.add(alias);
		}
		
		X509Certificate cert = (X509Certificate) keystore.getCertificate(list.get(0));
		
		return cert.getNotAfter();
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
			return verifyPass(p12file, p12password);
		}finally {
			IOUtil.tryClose(is);
		}

		// Reached after KeyStore, algorithm, certificate or missing-file errors; the caller
		// receives null.
		MessageDialog.openError(getShell(), "Error", "Cannot read the certificate file.");
		return null;
	}
	
	/**
	 * Loads the same file with a fixed store password and re-sets the first alias's key and chain
	 * under the user's password. It then moves the original to "origin_" plus its name in the same
	 * folder and writes the re-keyed store at the original path, protected by the user's password.
	 * The notAfter date of that certificate is returned. An IOException shows the password error,
	 * and other exceptions return null without a dialog.
	 */
	private Date verifyPass(String p12file, String p12password) {
		File file = new File(p12file);
		FileInputStream is = null;
		try {
			String passwd = "test";
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			is = new FileInputStream(file);
			keystore.load(is, passwd.toCharArray());

			List<String> list = new ArrayList<String>();
			Enumeration<String> aliases = keystore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				System.out.println(alias);
				list.add(alias);
			}

			// The key is recovered with the same fixed password that opened the store.
			Key key = keystore.getKey(list.get(0), passwd.toCharArray());
			Certificate certificates[] = keystore.getCertificateChain(list.get(0));
			keystore.setKeyEntry(list.get(0), key, p12password.toCharArray(), certificates);

			String prefix = "origin_";
			File originFile = new File(p12file);

			// For example, /certs/a.p12 is renamed to /certs/origin_a.p12.
			String newName = originFile.getParent() + File.separator + prefix + originFile.getName();
			File newNameFile = new File(newName);
			originFile.renameTo(newNameFile);

			// Written after the rename, so the re-keyed store takes over the original file name.
			OutputStream outputStream = new FileOutputStream(p12file);
			keystore.store(outputStream, p12password.toCharArray());
			outputStream.flush();
			outputStream.close();

			X509Certificate cert = (X509Certificate) keystore.getCertificate(list.get(0));
			return cert.getNotAfter();
		} catch (UnrecoverableKeyException e1) {
			e1.printStackTrace();
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", "Password is not correct");
		} finally {
			IOUtil.tryClose(is);
		}
		return null;
	}

	@Override
	protected void okPressed() {

		// A validation failure or a false from processFinish keeps the dialog open;
		// super.okPressed, which closes it, runs only on success.
		if (!validate()) {
			return;
		}

		if (processFinish()) {
			super.okPressed();
		}
	}
}
