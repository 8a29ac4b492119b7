/*
 * Builds a wizard page that imports an existing distributor certificate from a .p12 file and its
 * password, and checks the password by loading the file as a PKCS12 keystore. createControl lays
 * out a path field with a file browser, a masked password field and an error label. Every edit in
 * either field calls validate, which enables Finish as soon as a path is entered. passwordCheck is
 * public and is not called from within this class; it reads both fields, writes any problem into
 * the error label and returns true only when the keystore loads.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;

public class DistributorImportPage extends CertificateBaseWizardPage
{
	private final Logger logger = LoggerFactory.getLogger(DistributorImportPage.class);

	private Text textCertPath;
	private Text textPasswd;

	protected DistributorImportPage(String pageName)
	{
		super(pageName);
		setDescription(Messages.DistributorImportPage_Desc);
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());

		// Main Area
		FormData formData = new FormData();
		// Each FormData pins its block 30 pixels in from the left and right edges (0% + 30 and
		// 100% − 30); this first block also sits 30 pixels below the top.
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(0, 30);

		Composite firstComp = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 14;
		layout.horizontalSpacing = 10;
		firstComp.setLayout(layout);
		firstComp.setLayoutData(formData);

		// Certificate Path
		Label lCertPath = new Label(firstComp, SWT.None);
		lCertPath.setFont(TizenFonts.getBoldFont());
		lCertPath.setText(Messages.DistributorImportPage_CertPath);
		
		// Empty filler that takes the second cell of the first grid row, so the path field lands
		// under the label with the Browse button beside it.
		new Label(firstComp, SWT.None);
		
		textCertPath = new Text(firstComp, SWT.BORDER);
		textCertPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textCertPath.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				validate();
			}
		});

		Button btBrowse = new Button(firstComp, SWT.PUSH);
		btBrowse.setText(Messages.DistributorImportPage_Browse);
		GridData layoutData = new GridData();
		layoutData.widthHint = 80;
		btBrowse.setLayoutData(layoutData);
		btBrowse.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
				dlg.setFilterExtensions(new String[]
				{ "*.p12" });
				String filepath = dlg.open();

				// open returns null when the dialog is cancelled, and the emptiness check then
				// leaves the field unchanged; setting the text fires the modify listener, which
				// revalidates.
				if (!StringUtil.isEmpty(filepath))
					textCertPath.setText(filepath);
			}
		});

		// Password
		formData = new FormData();
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		// Attached to firstComp's bottom edge with a 38-pixel gap, so this block follows the path
		// row whatever its height.
		formData.top = new FormAttachment(firstComp, 38);

		Composite secondComp = new Composite(composite, SWT.NONE);
		layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 14;
		secondComp.setLayout(layout);
		secondComp.setLayoutData(formData);

		Label lPasswd = new Label(secondComp, SWT.None);
		lPasswd.setFont(TizenFonts.getBoldFont());
		lPasswd.setText(Messages.DistributorImportPage_Password);
		
		textPasswd = new Text(secondComp, SWT.PASSWORD | SWT.BORDER);
		textPasswd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textPasswd.setMessage(Messages.DistributorImportPage_Password_Guide);
		textPasswd.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				validate();
			}
		});

		formData = new FormData();
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(secondComp, 4);
		Label lError = createErrorLabel(composite);
		lError.setLayoutData(formData);

		// Stores the error label on the password field so passwordCheck can reach it through
		// getData instead of a field.
		textPasswd.setData("label", lError);

		setControl(composite);
	}

	/**
	 * Returns true only when the file opens, its name ends in .p12 and it loads as a PKCS12
	 * keystore with the typed password. Each failure writes its message into the error label and
	 * calls layout so the new text is sized.
	 */
	public boolean passwordCheck()
	{
		String path = textCertPath.getText();
		String password = textPasswd.getText();
		Label lPassword = (Label) textPasswd.getData("label");

		InputStream is = null;

		try
		{
			// The stream is opened before the extension check, so a missing file reports 'File not
			// found' even when its name is wrong.
			File file = new File(path);
			is = new FileInputStream(file);

			String extension = "";

			// Example: '/x/dist.p12' gives 'p12', while 'dist' (no dot) and '.p12' (dot at index
			// 0) leave the extension empty. The match below is case-sensitive, so 'DIST.P12' is
			// rejected.
			int i = path.lastIndexOf('.');
			if (i > 0)
			{
				extension = path.substring(i + 1);
			} else
			{
				lPassword.setText(Messages.AuthorImportPage_Error_FileError);
				lPassword.getParent().layout();
			}

			if (extension.equals("p12"))
			{
				KeyStore keyStore = KeyStore.getInstance("PKCS12");

				lPassword.setText("");
				lPassword.getParent().layout();

				// KeyStore.load throws IOException for a wrong password; the IOException branch
				// reports that as an incorrect password and clears the field.
				keyStore.load(is, password.toCharArray());

				return true;
			} else
			{
				lPassword.setText(Messages.AuthorImportPage_Error_FileError);
				lPassword.getParent().layout();
			}
		} catch (FileNotFoundException e)
		{
			textPasswd.setText("");
			lPassword.setText("File not found");
			lPassword.getParent().layout();
			return false;
		} catch (IOException e)
		{
			textPasswd.setText("");
			lPassword.setText(Messages.AuthorImportPage_Error_PasswordIsNotCorrect);
			lPassword.getParent().layout();
			return false;
		} catch (Exception e)
		{
			lPassword.setText("Unknown error");
			lPassword.getParent().layout();

			logger.error(e.getMessage());
			return false;
		} finally
		{
			// Closes the stream on every path, including the early returns.
			IOUtil.tryClose(is);
		}

		return false;
	}

	@Override
	public boolean canFlipToNextPage()
	{
		// This page always reports no next page, so the wizard can only be ended from here with
		// Finish.
		return false;
	}

	public String getCertPath()
	{
		return this.textCertPath.getText();
	}

	public String getPassword()
	{
		return this.textPasswd.getText();
	}

	public void validate()
	{
		// Only the path has to be non-empty; an empty password still enables Finish. The cast
		// requires the page to be hosted by a CertificateCreationWizard.
		boolean bCanFinish = !this.textCertPath.getText().isEmpty();

		((CertificateCreationWizard) getWizard()).setCanFinish(bCanFinish);
		// updateButtons makes the container query the page and wizard state again, so the new
		// Finish state shows at once.
		getWizard().getContainer().updateButtons();
	}
}
