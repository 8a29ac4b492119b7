/*
 * Collects a privilege, a password with its confirmation, and up to ten device IDs, then requests
 * a distributor certificate through CertGenUtil. The device IDs live in the shared DuidSelection
 * model. The dialog registers as its listener in the constructor and unregisters in close. Text
 * fields and remove buttons send edits to the model, and each changeSelection callback redraws
 * every row through arrangeDuid. okPressed runs validate, then processFinish, and closes only when
 * processFinish returns true.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.DuidSelection;
import org.ixvanix.common.cert.model.DuidSelectionEventListener;
import org.ixvanix.common.cert.util.CertGenUtil;
import org.ixvanix.common.cert.util.CertGenUtil.CertInfo;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;

public class GenDistributorCertDialog extends StatusDialog implements DuidSelectionEventListener{
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	// View Widgets
	private Label infoLabel;
	private Label infoGuideLabel;
	private Label privilegeLabel;
	private Label privilegeInfoLabel;
	/**
	 * Created with manual activation (third constructor argument), so it appears only when the
	 * mouseDown handler below calls show.
	 */
	private DefaultToolTip privilegeInfo;
	
	private Combo privilegeCombo;
	private Label pwLabel;
	private Text pwText;
	private Label pwConfirmLabel;
	private Text pwConfirmText;
	private Label firstSeparator;
	private Label deviceIdLabel;
	private Label deviceIdGuideLabel;
	private Group deviceIdGroup;
	/**
	 * Parallel arrays of ID_COUNT_MAX rows; row i shows DuidSelection entry i.
	 */
	private Text[] deviceIdText;
	private Button[] deviceRemoveButton;
	private Label secondSeparator;

	/**
	 * Fixed row count; DuidSelection entries beyond ten are not displayed, though validate only
	 * requires at least one entry.
	 */
	private final int ID_COUNT_MAX = 10;
	private final String profile;
	private final boolean bTVMode;

	public GenDistributorCertDialog(Shell shell, String profile, boolean bTVMode) {
		super(shell);

		setHelpAvailable(false);
		setTitle("Distributor Certificate");

		// Stays registered until close removes it; every model change then arrives through
		// changeSelection.
		DuidSelection.addEventListener(this);
		this.profile = profile;
		this.bTVMode = bTVMode;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite baseComposite = (Composite) super.createDialogArea(parent);
		((GridData) baseComposite.getLayoutData()).minimumWidth = 500;
		Composite rowComposite = new Composite(baseComposite, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowComposite.setLayout(rowLayout);

		infoLabel = new Label(rowComposite, SWT.NONE);
		FontData fontData = infoLabel.getFont().getFontData()[0];
		Font font = new Font(SWTUtil.getDisplay(), new FontData(fontData.getName(),
				fontData.getHeight(), SWT.BOLD));
		infoLabel.setFont(font);
		infoLabel.addDisposeListener(e -> font.dispose());
		infoLabel.setText("Generate a new certificate signing request. ");

		infoGuideLabel = new Label(rowComposite, SWT.NONE);
		infoGuideLabel.setText("(*) indicates the required fields");

		// View
		Composite requestComposite = new Composite(baseComposite, SWT.NONE);
		requestComposite.setLayout(new GridLayout(2, true));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		requestComposite.setLayoutData(gridData);

		// privilege
		rowComposite = new Composite(requestComposite, SWT.NONE);
		rowLayout = new RowLayout();
		rowLayout.marginLeft = 0;
		rowComposite.setLayout(rowLayout);
		privilegeLabel = new Label(rowComposite, SWT.NONE);
		privilegeLabel.setText("Privilege (*) ");
		privilegeInfoLabel = new Label(rowComposite, SWT.NONE);
		privilegeInfoLabel.setCursor(privilegeInfoLabel.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		Image infoIcon = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_LCL_LINKTO_HELP);
		privilegeInfoLabel.setImage(infoIcon);
		privilegeInfo = new DefaultToolTip(privilegeInfoLabel, ToolTip.NO_RECREATE, true);
		privilegeInfo.setText("Partner privilege can only be used by developers\r\n"
				+ "registered as partners on the seller site.");
		privilegeInfoLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				privilegeInfo.show(new Point(e.x, e.y));
			}
		});
		privilegeCombo = new Combo(requestComposite, SWT.READ_ONLY);
		privilegeCombo.setItems(new String[] { "Public", "Partner" });
		// Starts on "Public". The combo is read-only, so the user can only pick one of the two
		// items.
		privilegeCombo.setText("Public");
		gridData = new GridData(GridData.FILL_BOTH);
		privilegeCombo.setLayoutData(gridData);

		pwLabel = new Label(requestComposite, SWT.NONE);
		pwLabel.setText("Password (*)");
		pwText = new Text(requestComposite, SWT.PASSWORD | SWT.BORDER);
		gridData = new GridData(GridData.FILL_BOTH);
		pwText.setLayoutData(gridData);

		pwConfirmLabel = new Label(requestComposite, SWT.NONE);
		pwConfirmLabel.setText("Password confirm (*)");
		pwConfirmText = new Text(requestComposite, SWT.PASSWORD | SWT.BORDER);
		gridData = new GridData(GridData.FILL_BOTH);
		pwConfirmText.setLayoutData(gridData);

		// Separator
		firstSeparator = new Label(baseComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_BOTH);
		firstSeparator.setLayoutData(gridData);

		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowLayout = new RowLayout();
		rowComposite.setLayout(rowLayout);

		deviceIdLabel = new Label(rowComposite, SWT.NONE);
		// Reuses the bold font created for infoLabel, whose dispose listener also frees it.
		deviceIdLabel.setFont(font);
		deviceIdLabel.setText("DUID(Device Unique ID) to register. ");

		deviceIdGuideLabel = new Label(rowComposite, SWT.NONE);
		deviceIdGuideLabel.setText("Up to " + ID_COUNT_MAX + " Deivces can be added.");

		deviceIdGroup = new Group(baseComposite, SWT.NONE);
		deviceIdGroup.setLayout(new GridLayout(2, false));
		gridData = new GridData(GridData.FILL_BOTH);
		deviceIdGroup.setLayoutData(gridData);

		deviceIdText = new Text[ID_COUNT_MAX];
		deviceRemoveButton = new Button[ID_COUNT_MAX];

		// Each row is a text field plus a toggle "-" button. The button stays disabled until
		// arrangeDuid assigns the row a DUID.
		for (int i = 0; i < ID_COUNT_MAX; i++) {
			deviceIdText[i] = new Text(deviceIdGroup, SWT.BORDER);
			deviceIdText[i].setMessage("Please add to register device...");
			gridData = new GridData(GridData.FILL_BOTH);
			deviceIdText[i].setLayoutData(gridData);
			deviceIdText[i].addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
					String data = ((Text)e.getSource()).getText();
					// Leaving a non-empty field adds its text to the shared selection (select =
					// true). Clearing a field removes nothing; removal happens only through the
					// row's button.
					if(!data.equals("")) {
						DuidSelection.notify(data, true);
					}
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					
				}
			});
			
			deviceRemoveButton[i] = new Button(deviceIdGroup, SWT.TOGGLE);
			gridData = new GridData(SWT.END, SWT.FILL, false,
					false);
			deviceRemoveButton[i].setLayoutData(gridData);
			deviceRemoveButton[i].setText(" - ");
			deviceRemoveButton[i].setEnabled(false);
			deviceRemoveButton[i].setSelection(false);
			deviceRemoveButton[i].addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The button data holds the DUID that arrangeDuid stored, so pressing the
					// button removes that entry (select = false).
					DuidSelection.notify((String)((Button)e.getSource()).getData(), false);
				}
			});
		}
		
		secondSeparator = new Label(baseComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_BOTH);
		secondSeparator.setLayoutData(gridData);

		// Asynchronous execution
		SWTUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				// The tray is opened through SWTUtil.asyncExec rather than directly inside
				// createDialogArea, and it receives the same TV-mode flag.
				openTray(new DuidListTray(bTVMode));
			}
		});

		// Fills the rows from the current DuidSelection, so entries made before the dialog was
		// built show up at once.
		arrangeDuid();
		return parent;
	}

	@Override
	public boolean close() {
		// Unregisters so the model stops calling arrangeDuid on this dialog's widgets once it
		// closes.
		DuidSelection.removeEventListener(this);
		return super.close();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		Button ok = getButton(IDialogConstants.OK_ID);
		ok.setText("Request");
		setButtonLayoutData(ok);
	}

	/**
	 * Rewrites every row from DuidSelection. A row below size gets entry i, and its remove button
	 * is enabled, unpressed and carries the DUID as data. The remaining rows are cleared, and
	 * their buttons are disabled and left pressed. For example, with 3 entries, rows 0-2 show them
	 * and rows 3-9 are blank.
	 */
	private void arrangeDuid() {
		
		for (int i = 0; i < ID_COUNT_MAX; i++) {
			if (i < DuidSelection.size()) {
				String duid = DuidSelection.get(i);
				deviceIdText[i].setText(duid);
				deviceRemoveButton[i].setSelection(false);
				deviceRemoveButton[i].setEnabled(true);
				deviceRemoveButton[i].setData(duid);
			} else {
				deviceIdText[i].setText("");
				deviceRemoveButton[i].setSelection(true);
				deviceRemoveButton[i].setEnabled(false);

			}
		}
		removeFocus();
	}

	@Override
	public void changeSelection(String duid, boolean select) {
		arrangeDuid();
	}

	private void removeFocus(){
		privilegeCombo.setFocus();
	}
	/**
	 * Runs three checks in order, each with its own error: all required fields filled, password
	 * equal to confirmation, at least one DUID selected. For example, password "abc" with
	 * confirmation "abd" passes the first check and fails at the second.
	 */
	private boolean validate() {

		StringBuilder msgBuilder = new StringBuilder();
		boolean ret = true;

		// 1. required fields
		ret = !StringUtil.isEmpty(privilegeCombo.getText())
				&& !StringUtil.isEmpty(pwText.getText())
				&& !StringUtil.isEmpty(pwConfirmText.getText());
		if (!ret) {
			msgBuilder.append("Please fill out the form, (*) indicates the required fields");
			MessageDialog.openError(getShell(), "Distributor certificate", msgBuilder.toString());
			return false;
		}

		// 2. matching password and password confirm
		ret = pwText.getText().equals(pwConfirmText.getText());
		if (!ret) {
			MessageDialog.openError(getShell(), "Distributor certificate",
					"Password is not same.");
			return false;
		}

		// 3. exist duid
		ret = DuidSelection.size() != 0;
		if (!ret) {
			MessageDialog.openError(getShell(), "Distributor certificate",
					"Add at least one Device ID");
			return false;

		}

		return true;
	}

	public boolean processFinish() {

		StringBuilder msgBuilder = new StringBuilder();

		// Used only in the success message, to tell the user where the certificate was written.
		IPath storePath = SigningProfileUtil.getCertStorePath().append(profile);

		try {
			// Distributor Certificate Generation Start!
			String password = pwText.getText();
			String privilege = privilegeCombo.getText();

			// Passes the password, the privilege text ("Public" or "Partner"), the profile and the
			// TV-mode flag; the selected DUIDs are not passed here.
			CertInfo info = new CertInfo().setDistributor(password, privilege, profile, bTVMode);

			CertGenUtil util = new CertGenUtil(info);
			String result = util.generate();
			// Same result convention as the author flow: "Success", "Cancel", or error text that
			// is appended to the message.
			if (result.equals("Success")) {
				msgBuilder.setLength(0);
				msgBuilder.append("Device has been registered successfully\n")
						.append("Check your distributor certificate in ").append(storePath);
				MessageDialog.openInformation(SWTUtil.getShell(), "Distributor certificate",
						msgBuilder.toString());
				return true;
			} else if(result.equals("Cancel")){
				return false;
			} else {
				msgBuilder.setLength(0);
				msgBuilder.append("System error occurred, please try again\n\n")
						.append(result);
				MessageDialog.openError(SWTUtil.getShell(), "Distributor certificate",
						msgBuilder.toString());
				return false;
			}

		} catch (Exception e) {
			// Shows the exception's own message to the user; nothing is logged here.
			msgBuilder.setLength(0);
			msgBuilder.append("Generation failed.\n\n")
					.append(e.getMessage())
					.append("\n\n");
			MessageDialog.openError(getShell(), "Distributor certificate", msgBuilder.toString());
		}

		return false;
	}

	@Override
	protected void okPressed() {

		// The dialog closes only when validation passes and processFinish returns true.
		if (!validate()) {
			return;
		}

		if (processFinish()) {
			super.okPressed();
		}
	}
}
