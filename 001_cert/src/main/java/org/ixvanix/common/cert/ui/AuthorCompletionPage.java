/*
 * A wizard page shown after an author certificate has been generated. It displays the directory
 * the certificate was written to, lets the user pick a backup directory, and copies the
 * certificate file there. createControl stacks three areas in a FormLayout, each attached below
 * the one before it. setPath must run after createControl, because it fills widgets built there
 * and records the source file that backup() later copies. The page always enables Next and never
 * offers a Back page.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;

/**
 * <p>
 * The AuthorCompletionPage class is wizard page.
 * </p>
 * <p>
 * This class describes that the process of certificate generation is completed.
 * <p>
 * 
 */
public class AuthorCompletionPage extends CertificateBaseWizardPage {
	/**
	 * Used only by backup() to log a failed copy.
	 */
	private final Logger logger = LoggerFactory.getLogger(AuthorCompletionPage.class);
	
	/**
	 * Kept so that the next area can attach its top edge below this one, and so setPath can lay it
	 * out again.
	 */
	private Composite firstArea;
	private Composite secondArea;
	private Composite pathComp;
	
	/**
	 * The full path of the certificate file: the directory given to setPath with
	 * CertConstant.AUTHOR_P12 appended. backup() reads it as the copy source.
	 */
	private IPath defaultPath;
	private Text txtPath;
	private Text txtBackupPath;
	/**
	 * A red warning shown when the chosen backup directory already holds an author.p12 file.
	 */
	private Label lbOverwrite;
	
	protected AuthorCompletionPage(String pageName) {
		super(pageName);
		setTitle(Messages.AuthorCompletionPage_Title);
		setDescription(Messages.AuthorCompletionPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new FormLayout());
		
		// The order matters: createSecondArea attaches to firstArea and createThirdArea attaches
		// to secondArea, so each field must be assigned before the next call.
		firstArea = createFirstArea(comp);
		secondArea = createSecondArea(comp);
		createThirdArea(comp);
		
		setControl(comp);
	}
	
	private Composite createFirstArea(Composite parent) {
		FormData data = new FormData();
	    data.left = new FormAttachment(0, 30);
	    data.right = new FormAttachment(100, -30);
	    data.top = new FormAttachment(0, 30);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = 9;
		composite.setLayout(layout);
		composite.setLayoutData(data);
		
		Label lbInfo = new Label(composite, SWT.NONE);
		lbInfo.setFont(TizenFonts.getBoldFont());
		lbInfo.setText(Messages.AuthorCompletionPage_Info);
		
		// A five-column row of label, "[", path text, "]" and ".", with zero spacing, so the path
		// reads inline, bracketed and in blue.
		pathComp = new Composite(composite, SWT.NONE);
		layout = new GridLayout(5, false);
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = layout.horizontalSpacing = 0;
		pathComp.setLayout(layout);
		pathComp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		
		// label path
		Label lbPath = new Label(pathComp, SWT.NONE);
		lbPath.setText(Messages.authorCompletionPage_Path);
		
		Color blue = new Color(null, 0, 138, 238);
		// label path [
		Label lbOpen = new Label(pathComp, SWT.NONE);
		lbOpen.setText("[");
		lbOpen.setForeground(blue);
		lbOpen.setFont(TizenFonts.getBoldFont());
		
		// text path
		txtPath = new Text(pathComp, SWT.NONE);
		// The text is read-only and takes its parent's background, so it looks like label text.
		txtPath.setEditable(false);
		txtPath.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		txtPath.setForeground(blue);
		txtPath.setBackground(pathComp.getBackground());
		txtPath.setFont(TizenFonts.getBoldFont());
		
		// label path ]
		Label lbClose = new Label(pathComp, SWT.WRAP);
		lbClose.setText("]");
		lbClose.setForeground(blue);
		lbClose.setFont(TizenFonts.getBoldFont());
		
		// label path .
		Label lbDot = new Label(pathComp, SWT.NONE);
		lbDot.setText(".");
		
		Label lbGuide = new Label(composite, SWT.NONE);
		lbGuide.setText(Messages.AuthorCompletionPage_Guide);
		
		return composite;
	}
	
	private Composite createSecondArea(Composite parent) {
		FormData data = new FormData();
		data.left = new FormAttachment(0, 30);
		data.right = new FormAttachment(100, -30);
		// Placed 30 px below firstArea, with the same side margins.
		data.top = new FormAttachment(firstArea, 30);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = 7;
		composite.setLayout(layout);
		composite.setLayoutData(data);
		
		Label lbPath = new Label(composite, SWT.NONE);
		lbPath.setText(Messages.AuthorCompletionPage_Backup);
		
		txtBackupPath = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData();
		gridData.widthHint = 331;
		txtBackupPath.setLayoutData(gridData);
		txtBackupPath.setMessage(Messages.AuthorCompletionPage_Backup_Desc);
		// The field cannot be typed into; only the Browse dialog fills it, so it holds only
		// directories that were writable when chosen.
		txtBackupPath.setEditable(false);
		
		Button btnBrowse = new Button(composite, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 80;
		btnBrowse.setLayoutData(gridData);
		btnBrowse.setText(Messages.AuthorCompletionPage_Browse);
		
		// With three columns already used by label, text and button, this label starts a new row.
		// It stays empty unless Browse finds an existing file.
		lbOverwrite = new Label(composite, SWT.NONE);
		lbOverwrite.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dlg = new DirectoryDialog(getShell());
				String dirpath = dlg.open();
				// open() returns null on cancel, and then nothing changes.
				if(dirpath != null) {
					File dir = new File(dirpath);
					// An unwritable directory keeps the previous text and shows an error, but the
					// overwrite check below still runs for it.
					if(dir.canWrite()) {
						txtBackupPath.setText(dirpath);
					} else {
						MessageDialog.openError(getShell(), "Error", "The path is inaccessible.");
					}

					File f = new File(dirpath + File.separator + "author.p12");
					// The warning appears only when a regular file named author.p12 exists. pack()
					// resizes the label to fit the message.
					if(!f.exists() || f.isDirectory()) {
						lbOverwrite.setText("");
					} else {
						lbOverwrite.setText(Messages.AuthorCompletionPage_AuthorExistsAtBackup);
						lbOverwrite.pack();
					}
				}
			}
		});
		btnBrowse.setFocus();
		
		return composite;
	}
	
	private Composite createThirdArea(Composite parent) {
		FormData data = new FormData();
	    data.left = new FormAttachment(0, 30);
	    data.right = new FormAttachment(100, -30);
	    // Placed 10 px below secondArea.
	    data.top = new FormAttachment(secondArea, 10);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = layout.horizontalSpacing = 10;
		composite.setLayout(layout);
		composite.setLayoutData(data);
		
		Label lbDesc = new Label(composite, SWT.WRAP);
		lbDesc.setText(Messages.AuthorCompletionPage_Nextstep);
		// FILL_BOTH with horizontal grab gives the wrapping label the full width, so a long
		// message wraps instead of being cut off.
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.grabExcessHorizontalSpace = true;
		lbDesc.setLayoutData(layoutData);
		
		return composite;
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}
	
	/**
	 * For example, the path "/home/u/certs" shows as [/home/u/certs] while defaultPath becomes
	 * "/home/u/certs" plus the AUTHOR_P12 name. pack() and layout() refit the row to the new text
	 * length.
	 */
	public void setPath(String path) {
		defaultPath = new Path(path).append(CertConstant.AUTHOR_P12);
		txtPath.setText(path);
		pathComp.pack();
		firstArea.layout();
	}
	
	/**
	 * Copies the certificate into the backup directory under the same file name. It returns
	 * silently when no directory was chosen, the directory no longer exists, or the source and
	 * target are the same file. IOExceptions are logged, not rethrown.
	 */
	public void backup() {
		if (StringUtil.isEmpty(txtBackupPath.getText())) {
			return;
		}
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			File dir = new File(txtBackupPath.getText());
			if(!dir.isDirectory()) {
				return;
			}

			File source = new File(defaultPath.toString());
			File target = new File(txtBackupPath.getText(), source.getName());
			// Comparing canonical paths stops a backup into the certificate's own directory. That
			// case would open the source for writing and truncate it before it was read.
			if(source.getCanonicalPath().equals(target.getCanonicalPath())) {
				return;
			}
			inStream = new FileInputStream(source);
			outStream = new FileOutputStream(target);
			// Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
			byte[] buffer = new byte[1024];

			int length;
			//copy the file content in bytes
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}
 
			// These closes cover the normal path; the tryClose calls in finally release the
			// streams when an exception skips them.
			inStream.close();
			outStream.close();
			
		} catch (IOException e) {
			logger.error(e.getMessage());
		} finally {
			IOUtil.tryClose(inStream);
			IOUtil.tryClose(outStream);
		}
	}
}
