package org.ixvanix.common.cert.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.util.SWTUtil;

/**
 * Tells what a certificate profile is and how the certificate wizard makes one.
 */
public class AboutDialog extends Dialog {

	public AboutDialog() {
		this(SWTUtil.getShell());
	}

	public AboutDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.AboutDialog_Title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Label text = new Label(composite, SWT.WRAP);
		text.setText(Messages.AboutDialog_Text);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 480;
		text.setLayoutData(data);
		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
