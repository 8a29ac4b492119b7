/*
 * Builds the wizard page where the user chooses between creating a new distributor certificate and
 * importing one from a .p12 file. Two radio buttons switch the page: creation disables and grays
 * the browse block and allows a next page, while import enables that block, blocks the next page
 * and revalidates. Edits to the path or password call validate, which clears the error label and
 * enables Finish only when import is chosen and a path is given. passwordCheck loads the file as a
 * PKCS12 keystore, then checks the issuer common name of its first certificate and asks the user
 * before accepting an unexpected one.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.ImageUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;

public class DistributorSelectionPage extends CertificateBaseWizardPage
{
	private final Logger logger = LoggerFactory.getLogger(DistributorSelectionPage.class);

	private Button btnCreation;
	private Button btnSelection;
	private Composite cmpBrowse;

	private Text txtPath;
	private Text txtPassword;

	public final Image ARROW_NOR = ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/arrow_open_nor.png");
	public final Image ARROW_SEL = ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/arrow_open_sel.png");

	private static final Color COLOR_GRAY = SWTUtil.getDisplay().getSystemColor(SWT.COLOR_GRAY);

	protected DistributorSelectionPage(String pageName)
	{
		super(pageName);
		setTitle(Messages.DistributorSelectionPage_Title);
		setDescription(Messages.DistributorSelectionPage_Description);
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(0, 30);
		// Fixed 14-pixel height for the creation radio; the import radio is placed 92 pixels below
		// it, leaving that gap empty.
		formData.height = 14;

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		btnCreation = new Button(composite, SWT.RADIO);
		btnCreation.setFont(TizenFonts.getBoldFont());
		btnCreation.setText(Messages.DistributorSelectionPage_Creation);
		btnCreation.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				((CertificateCreationWizard) getWizard()).setCanFinish(false);

				recursiveSetEnabled(cmpBrowse, false);
				enableNextPage(true);
			}
		});
		btnCreation.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(btnCreation, 92);

		btnSelection = new Button(composite, SWT.RADIO);
		btnSelection.setFont(TizenFonts.getBoldFont());
		btnSelection.setText(Messages.DistributorSelectionPage_Selection);
		btnSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnSelection.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				recursiveSetEnabled(cmpBrowse, true);
				enableNextPage(false);
				// validate runs so that a path entered earlier enables Finish as soon as the user
				// switches back to import.
				validate();
			}
		});
		btnSelection.setLayoutData(formData);

		formData = new FormData();
		// Indented 60 pixels, twice the radios' 30, so the browse block sits visibly under the
		// import option.
		formData.left = new FormAttachment(0, 60);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(btnSelection, 15);
		cmpBrowse = new Composite(composite, SWT.NONE);
		layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 10;
		cmpBrowse.setLayout(layout);
		cmpBrowse.setLayoutData(formData);

		GridData gridData = new GridData();
		gridData.widthHint = 330;

		Label lbPath = new Label(cmpBrowse, SWT.None);
		// The label's starting color is saved under 'color' so grayOut can restore it after
		// graying.
		lbPath.setData("color", lbPath.getForeground());
		lbPath.setText("Certificate Path");

		txtPath = new Text(cmpBrowse, SWT.BORDER);
		txtPath.setLayoutData(gridData);
		txtPath.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				validate();
			}
		});

		Button btnBrowse = new Button(cmpBrowse, SWT.NONE);
		btnBrowse.setText(Messages.DistributorSelectionPage_Browse);
		btnBrowse.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
				dlg.setFilterExtensions(new String[]
				{ "*.p12" });
				String filepath = dlg.open();

				if (!StringUtil.isEmpty(filepath))
					txtPath.setText(filepath);
			}
		});

		Label lbPassword = new Label(cmpBrowse, SWT.None);
		lbPassword.setData("color", lbPassword.getForeground());
		lbPassword.setText("Password Confirm");

		txtPassword = new Text(cmpBrowse, SWT.PASSWORD | SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 330;
		gridData.verticalIndent = 10;
		txtPassword.setLayoutData(gridData);
		txtPassword.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				validate();
			}
		});

		// One filler takes the third cell of the password row and the other the first cell of the
		// next row, so the error label lands in the middle column under the password field.
		new Label(cmpBrowse, SWT.None);
		new Label(cmpBrowse, SWT.None);
		gridData = new GridData();
		gridData.horizontalIndent = 10;
		gridData.verticalIndent = 4;
		Label lError = createErrorLabel(cmpBrowse);
		lError.setData("color", lError.getForeground());
		lError.setLayoutData(gridData);

		txtPassword.setData("label", lError);

		// The page opens in creation mode with the browse block disabled, like the creation
		// handler, but without changing the wizard's finish flag.
		btnCreation.setSelection(true);

		recursiveSetEnabled(cmpBrowse, false);
		enableNextPage(true);

		setControl(composite);
	}

	/**
	 * Runs the same file, extension and password checks as a plain keystore load, then judges the
	 * issuer of the first alias's certificate. It returns true to accept and false to reject.
	 */
	public boolean passwordCheck()
	{
		String path = txtPath.getText();
		String password = txtPassword.getText();
		Label lPassword = (Label) txtPassword.getData("label");
		InputStream is = null;

		try
		{
			File file = new File(path);
			is = new FileInputStream(file);

			String extension = "";

			// 'a.p12' yields 'p12'; a name with no dot, or only a leading dot, leaves the
			// extension empty, and it is rejected as a file error below.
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

				keyStore.load(is, password.toCharArray());

				String alias = "";
				// Only the first alias is examined. With no aliases the alias stays empty,
				// getCertificate returns null, and the dereference below ends in the generic catch
				// as 'Unknown error'.
				Enumeration<String> aliases = keyStore.aliases();
				if (aliases.hasMoreElements())
				{
					alias = aliases.nextElement();
				}

				X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
				// getName gives the RFC 2253 string form, which X500Name parses back so its RDNs
				// can be looked up by attribute type.
				X500Name x500Name = new X500Name(cert.getIssuerX500Principal().getName());

				RDN[] values = x500Name.getRDNs(BCStyle.CN);

				// An issuer with no common name is accepted without asking.
				if (values.length == 0)
					return true;

				AttributeTypeAndValue first = values[0].getFirst();

				if (first == null)
					return false;
				else
				{
					// Example: an issuer CN containing 'DEVELOPER' passes silently, while any
					// other CN, say 'Test CA', brings up a Yes/No question.
					if (first.getValue().toString().contains("DEVELOPER"))
						return true;
					else
					{
						if (MessageDialog.openQuestion(getShell(), "Warning",
								"It is not a Distributor certificate or a certificate issued by the Samsung Certificate Extension SDK.\n\nDo you want to continue?"))
							return true;
						else
						{
							// Clearing the path fires its modify listener, so validate turns
							// Finish off after a rejection.
							txtPath.setText("");
							txtPassword.setText("");
							return false;
						}
					}
				}

			} else
			{
				lPassword.setText(Messages.AuthorImportPage_Error_FileError);
				lPassword.getParent().layout();
			}
		} catch (FileNotFoundException e)
		{
			txtPassword.setText("");
			lPassword.setText("File not found");
			lPassword.getParent().layout();
			return false;
		} catch (IOException e)
		{
			txtPassword.setText("");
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
			IOUtil.tryClose(is);
		}

		return false;
	}

	@Override
	public boolean canFlipToNextPage()
	{
		// bCanNextPage is inherited; the radio handlers call enableNextPage with true for creation
		// and false for import.
		return bCanNextPage;
	}

	public void validate()
	{
		// Finish needs the import radio and a non-empty path; the password is only checked by
		// passwordCheck.
		boolean bCanFinish = btnSelection.getSelection() && !txtPath.getText().isEmpty();

		// Every edit clears the error label, so a message from passwordCheck stays only until the
		// next change.
		Label lPassword = (Label) txtPassword.getData("label");
		lPassword.setText("");
		lPassword.getParent().layout();

		((CertificateCreationWizard) getWizard()).setCanFinish(bCanFinish);
		getWizard().getContainer().updateButtons();
	}

	private void grayOut(Control ctrl, boolean enabled)
	{
		// Re-enabling restores the color saved under 'color'; a control without one keeps its
		// current color, so the text-free filler labels stay gray.
		if (enabled)
		{
			Color originColor = (Color) ctrl.getData("color");

			if (originColor != null)
				ctrl.setForeground(originColor);
		} else
		{
			ctrl.setForeground(COLOR_GRAY);
		}
	}

	private void recursiveSetEnabled(Control ctrl, boolean enabled)
	{
		// The exact-class test recurses only into plain Composite instances. Labels are grayed
		// instead of disabled, and every other control, Text and Button included, is enabled or
		// disabled directly.
		if (ctrl.getClass() == Composite.class)
		{
			Composite comp = (Composite) ctrl;

			for (Control c : comp.getChildren())
			{
				recursiveSetEnabled(c, enabled);
			}
		} else
		{
			if (ctrl.getClass() == Label.class)
				grayOut(ctrl, enabled);
			else
				ctrl.setEnabled(enabled);
		}
	}

	/**
	 * True when the user has picked importing an existing certificate rather than creating one.
	 */
	public boolean isSelectedImport()
	{
		return btnSelection.getSelection();
	}

	public String getPath()
	{
		return txtPath.getText();
	}

	public String getPassword()
	{
		return txtPassword.getText();
	}
}
