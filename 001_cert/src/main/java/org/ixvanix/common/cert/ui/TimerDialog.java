/*
 * Modal countdown dialog shown while the user signs in in an external browser, with Cancel as its
 * only button. The volatile keepRunning flag is shared with the countdown thread, which reads it,
 * and with SignInServer, which clears it when the callback arrives. updateTimer touches a Label
 * and so must run on the UI thread, which is why callers post it through asyncExec.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TimerDialog extends Dialog {
	private Label timerLabel;
	/**
	 * Volatile because it is written on the server thread and read on the countdown thread.
	 */
	private volatile boolean keepRunning = true;

	public boolean isKeepRunning() {
		return keepRunning;
	}

	public void setKeepRunning(boolean val) {
		keepRunning = val;
	}

	protected TimerDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Object layout = container.getLayout();
		if (layout instanceof GridLayout) {
			GridLayout gridlayout = (GridLayout) layout;
			gridlayout.horizontalSpacing = 0;
			// A 20 pixel margin surrounds the label on every side.
			gridlayout.marginHeight = 20;
			gridlayout.marginWidth = 20;
			gridlayout.verticalSpacing = 0;
		}
		Object layoutData = container.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData data = (GridData) layoutData;
			data.horizontalAlignment = GridData.CENTER;
			data.verticalAlignment = GridData.CENTER;
		}
		container.setLayout(container.getLayout());

		timerLabel = new Label(container, SWT.WRAP);
		// Initial text shows 5:00, matching the 300-second start of the countdown.
		timerLabel.setText("Please sign in to the Samsung account in the external browser opened. Time remaining for this session : 5:00.\nPress cancel to exit login");
		timerLabel.setSize(600, 200);
		timerLabel.setAlignment(SWT.LEFT);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		timerLabel.setLayoutData(gridData);
		return container;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// A fixed 680 by 200 size replaces the size computed from the contents.
		newShell.setSize(680, 200);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Cancel is the default button, so pressing Enter also ends the wait.
		createButton(parent, IDialogConstants.CANCEL_ID,
			    IDialogConstants.CANCEL_LABEL, true);
	}

	public void updateTimer(int secondsRemaining) {
		// Seconds are split into minutes and zero-padded seconds, e.g. 125 shows as 2:05 and 0 as
		// 0:00.
		int min = secondsRemaining / 60;
		int sec = secondsRemaining % 60;
		timerLabel.setText("Please sign in to the Samsung account in the external browser opened. Time remaining for this session : "+min+":"+String.format("%02d", sec)+". Press cancel to exit login");
		// Relayout so the wrapped label text is measured again after the change.
		timerLabel.getParent().layout();
	}
}
