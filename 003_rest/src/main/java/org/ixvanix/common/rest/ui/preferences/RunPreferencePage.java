/*
 * Preference page for run settings: how many run-history entries to keep, an HTTP proxy host and
 * port with optional user and password, and three flags for saving response bodies.
 * createContentArea builds three stacked sections and stores each control in a field. loadData
 * reads stored strings through getValue into those controls, so it must run after
 * createContentArea. Every checkbox and text listener re-runs validate, which sets the page's
 * valid flag and error message. performApply writes each control back as a string and also pushes
 * the history size to RunHistoryManager; performDefaults refills the controls from getDefault.
 */
package org.ixvanix.common.rest.ui.preferences;

import java.net.URI;

import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.run.RunHistoryManager;

public class RunPreferencePage extends AbstractPreferencePage {

	/** preference id. */
	public static final String ID_PREFERENCE = "org.ixvanix.common.rest.ui.preferences.run"; //$NON-NLS-1$

	/** PREF_KEY_RUN_HISTORY_SIZE min value */
	private static final int HISTORY_SIZE_MIN = 1;
	/** PREF_KEY_RUN_HISTORY_SIZE max value */
	private static final int HISTORY_SIZE_MAX = 20;

	/** spinner for history size. */
	private Spinner			historySpin;

	/** check box for whether to use the proxy. */
	private Button			useProxyBtn;
	/** host url text for proxy */
	private Text			proxyHostText;
	/** port text for proxy */
	private Text			proxyPortText;
	/** check box for whether to use the authentication of proxy.*/
	private Button			useProxyAuthBtn;
	/** user id text for authentication of proxy */
	private Text			proxyUserText;
	/** password text for authentication of proxy */
	private Text			proxyPasswordText;

	/** sub group for authentication of proxy */
	private Group proxySubGroup;

	/** group for proxy */
	private Group proxyGroup;

	/** check box for enabling auto saving response body */
	private Button			resSaveAutoBtn;
	/** check box for not asking before saving response bodies (the engine's "do not ask" toggle) */
	private Button			resSaveAskBtn;
	/** check box for enabling the forcing to save response body */
	private Button			resSaveOverwriteBtn;


	/**
	 * Create the preference page.
	 */
	public RunPreferencePage() {
		// The localized description goes to the superclass constructor; no widgets exist yet, so
		// every control field stays null until createContentArea runs.
		super(RestUIMessages.RunPreferencePage_description);
	}

	@Override
	protected Composite createContentArea(Composite parent) {
		// A single column makes the history group, the proxy checkbox, the proxy group and the
		// response-save group stack vertically in call order.
		int nColumns = 1;

		Composite composite = createComposite(parent, nColumns);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		// Each builder assigns the control fields that loadData, validate, updateUIState and
		// performApply read, so all three must run before any of those methods.
		createRunHistorySizeContent(composite);
		createProxySettingContent(composite);
		createResponseAutoSaveContent(composite);

		return composite;
	}

	@Override
	protected void loadData() {
		// Integer.parseInt throws NumberFormatException if the stored history size is not an
		// integer. Boolean.parseBoolean turns anything other than "true" (any case) into false.
		historySpin.setSelection(Integer.parseInt(getValue("PREF_KEY_RUN_HISTORY_SIZE"))); //$NON-NLS-1$
		useProxyBtn.setSelection(Boolean.parseBoolean(getValue("PREF_KEY_USE_PROXY"))); //$NON-NLS-1$
		// SWT Text.setText raises modify events, so validate runs as each text is filled.
		// useProxyBtn is set first, so those runs already see the stored proxy choice.
		proxyHostText.setText(getValue("PREF_KEY_PROXY_HOST")); //$NON-NLS-1$
		proxyPortText.setText(getValue("PREF_KEY_PROXY_PORT")); //$NON-NLS-1$
		useProxyAuthBtn.setSelection(Boolean.parseBoolean(getValue("PREF_KEY_USE_PROXY_AUTH"))); //$NON-NLS-1$
		proxyUserText.setText(getValue("PREF_KEY_PROXY_USER")); //$NON-NLS-1$
		proxyPasswordText.setText(getValue("PREF_KEY_PROXY_PASSWORD")); //$NON-NLS-1$

		resSaveAutoBtn.setSelection(Boolean.parseBoolean(getValue("PREF_KEY_RES_SAVE_AUTO"))); //$NON-NLS-1$
		resSaveAskBtn.setSelection(Boolean.parseBoolean(getValue("PREF_KEY_RES_SAVE_ASK"))); //$NON-NLS-1$
		resSaveOverwriteBtn.setSelection(Boolean.parseBoolean(getValue("PREF_KEY_RES_SAVE_OVERWRITE"))); //$NON-NLS-1$

		// Setting a checkbox selection in code sends no selection event, so enablement is synced
		// here instead of through the listeners.
		updateUIState();
	}

	private void createRunHistorySizeContent(Composite parent) {

		Group historyGroup = new Group(parent, SWT.NONE);
		historyGroup.setText(RestUIMessages.RunPreferencePage_history_group);
		// The group fills the page width. Its two-column grid puts the label left of the spinner.
		historyGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertVerticalDLUsToPixels(4);
		historyGroup.setLayout(layout);

		Label historySizeLabel = new Label(historyGroup, SWT.NONE);
		historySizeLabel.setText(RestUIMessages.RunPreferencePage_history_label);

		historySpin = new Spinner(historyGroup, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData();
		// A fixed 60-pixel hint keeps the spinner narrow instead of letting it size to its
		// content.
		gd.widthHint = 60;
		historySpin.setLayoutData(gd);
		// Spinner.setSelection clamps to this 1 to 20 range. A stored value of 50 would therefore
		// show as 20 and be saved as 20 on apply.
		historySpin.setMinimum(HISTORY_SIZE_MIN);
		historySpin.setMaximum(HISTORY_SIZE_MAX);
	}

	private void createProxySettingContent(Composite parent) {

		// The checkbox lives in the parent, outside proxyGroup, so the loop in updateUIState that
		// disables proxyGroup's children can never disable the checkbox that turns the proxy back
		// on.
		useProxyBtn = new Button(parent, SWT.CHECK);
		useProxyBtn.setText(RestUIMessages.RunPreferencePage_useProxyBtn_text);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The 10-pixel indent separates the checkbox from the history group above.
		gd.verticalIndent = 10;
		useProxyBtn.setLayoutData(gd);
		useProxyBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggling the proxy changes which fields validate checks, so the page is
				// re-validated right after enablement is updated.
				updateUIState();
				validate();
			}
		});

		proxyGroup = new Group(parent, SWT.NONE);
		proxyGroup.setText(RestUIMessages.RunPreferencePage_proxy_group_name);
		proxyGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertVerticalDLUsToPixels(4);
		proxyGroup.setLayout(layout);
		Label proxyHostLabel = new Label(proxyGroup, SWT.NONE);
		proxyHostLabel.setText(RestUIMessages.RunPreferencePage_proxyHostLabel_text);
		proxyHostText = new Text(proxyGroup, SWT.SINGLE | SWT.BORDER);
		proxyHostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyHostText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				validate();
			}
		});

		Label proxyPortLabel = new Label(proxyGroup, SWT.NONE);
		proxyPortLabel.setText(RestUIMessages.RunPreferencePage_proxyPortLabel_text);
		proxyPortText = new Text(proxyGroup, SWT.SINGLE | SWT.BORDER);
		proxyPortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyPortText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				validate();
			}
		});

		// This checkbox is a child of proxyGroup, so it is greyed out with the host and port
		// whenever the proxy is off. A span of 2 lets it take a full row.
		useProxyAuthBtn = new Button(proxyGroup, SWT.CHECK);
		useProxyAuthBtn.setText(RestUIMessages.RunPreferencePage_useProxyAuthBtn_text);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		useProxyAuthBtn.setLayoutData(gd);
		useProxyAuthBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateUIState();
				validate();
			}
		});
		// The credentials sub-group is itself a child of proxyGroup, so updateUIState's first loop
		// touches it before its own enablement is set.
		proxySubGroup = new Group(proxyGroup, SWT.NONE);
		proxySubGroup.setText(RestUIMessages.RunPreferencePage_proxy_subGroup_name);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		proxySubGroup.setLayoutData(gd);
		layout = new GridLayout(2, false);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertVerticalDLUsToPixels(4);
		proxySubGroup.setLayout(layout);
		Label proxyUserLabel = new Label(proxySubGroup, SWT.NONE);
		proxyUserLabel.setText(RestUIMessages.RunPreferencePage_proxyUserLabel_text);
		proxyUserText = new Text(proxySubGroup, SWT.SINGLE | SWT.BORDER);
		proxyUserText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyUserText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		Label proxyPasswordLabel = new Label(proxySubGroup, SWT.NONE);
		proxyPasswordLabel.setText(RestUIMessages.RunPreferencePage_proxyPasswordLabel_text);
		proxyPasswordText = new Text(proxySubGroup, SWT.BORDER | SWT.PASSWORD);
		proxyPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
	}

	/**
	 * One column stacks the three checkboxes. validate reads none of them, so their listeners only
	 * refresh the page's message state.
	 */
	private void createResponseAutoSaveContent(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(RestUIMessages.RunPreferencePage_resSaveGroup_text);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		group.setLayoutData(gd);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertVerticalDLUsToPixels(4);
		group.setLayout(layout);

		resSaveAutoBtn = new Button(group, SWT.CHECK);
		resSaveAutoBtn.setText(RestUIMessages.RunPreferencePage_resSaveAutoBtn_text);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		resSaveAutoBtn.setLayoutData(gd);
		resSaveAutoBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});

		resSaveAskBtn = new Button(group, SWT.CHECK);
		resSaveAskBtn.setText(RestUIMessages.RunPreferencePage_resSaveAskBtn_text);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		resSaveAskBtn.setLayoutData(gd);
		resSaveAskBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});

		resSaveOverwriteBtn = new Button(group, SWT.CHECK);
		resSaveOverwriteBtn.setText(RestUIMessages.RunPreferencePage_resSaveOverwriteBtn_text);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		resSaveOverwriteBtn.setLayoutData(gd);
		resSaveOverwriteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
	}

	/**
	 * Checks run only while the proxy box is ticked, in the order host, port, user, password. Each
	 * check is guarded by isValid, so the first failure stops the later ones and its message is
	 * the one shown.
	 */
	protected void validate() {
		boolean isValid = true;
		String message = null;
		if (useProxyBtn.getSelection()) {
			if (isValid) {
				String text = proxyHostText.getText();
				try {
					URIUtil.toURL(new URI("http://" + text)); //$NON-NLS-1$
				} catch (Exception e) {
					isValid = false;
					message = RestUIMessages.RunPreferencePage_proxyHost_wrong_message;
				}
			}
			if (isValid) {
				String text = proxyPortText.getText();
				try {
					// Only parseability is tested: "8080" passes, while "" or "80a" throw and set
					// the port message.
					Integer.parseInt(text);
				} catch (NumberFormatException e) {
					isValid = false;
					message = RestUIMessages.RunPreferencePage_proxyPort_wrong_message;
				}
			}
			// The credential checks apply only when both the proxy and proxy-auth boxes are
			// ticked. Each one rejects an empty or null text.
			if (useProxyAuthBtn.getSelection()) {
				if (isValid) {
					String text = proxyUserText.getText();
					if (text == null || text.length() == 0) {
						isValid = false;
						message = RestUIMessages.RunPreferencePage_proxyUser_empty_message;
					}
				}
				if (isValid) {
					String text = proxyPasswordText.getText();
					if (text == null || text.length() == 0) {
						isValid = false;
						message = RestUIMessages.RunPreferencePage_proxyPassword_empty_message;
					}
				}
			}
		}
		setValid(isValid);

		// When valid, the error is cleared and the message is reset to empty, so an earlier error
		// disappears as soon as the input is corrected.
		if (message != null) {
			setErrorMessage(message);
		}
		else {
			setErrorMessage(null);
			setMessage(""); //$NON-NLS-1$
		}
	}

	/**
	 * getChildren returns only direct children, so the first loop covers the host, port, auth
	 * checkbox and sub-group. The second loop reaches the user and password fields.
	 */
	private void updateUIState() {
		boolean useProxy = useProxyBtn.getSelection();
		proxyGroup.setEnabled(useProxy);

		for (Control child : proxyGroup.getChildren()) {
			child.setEnabled(useProxy);
		}

		boolean useProxyAuth = useProxyAuthBtn.getSelection();
		// Auth enablement is forced off with the proxy. With the proxy off and auth ticked, the
		// sub-group is still disabled, but the auth checkbox keeps its tick. This runs after the
		// first loop on purpose: that loop has just enabled the sub-group, and this step overrides
		// it.
		if (!useProxy)
			useProxyAuth = false;
		proxySubGroup.setEnabled(useProxyAuth);
		for (Control child : proxySubGroup.getChildren()) {
			child.setEnabled(useProxyAuth);
		}
	}

	/**
	 * Every value is stored as a string that loadData can parse back. Disabled fields are still
	 * saved, so the host and credentials survive turning the proxy off.
	 */
	protected void performApply() {

		int size = historySpin.getSelection();
		setValue("PREF_KEY_RUN_HISTORY_SIZE", Integer.toString(size)); //$NON-NLS-1$
		// The new size goes straight to the RunHistoryManager singleton, not just to storage, so
		// the run history picks up the limit without waiting for a reload.
		RunHistoryManager.getInstance().updateHistorySize(size);
		setValue("PREF_KEY_USE_PROXY", Boolean.toString(useProxyBtn.getSelection())); //$NON-NLS-1$
		setValue("PREF_KEY_PROXY_HOST", proxyHostText.getText()); //$NON-NLS-1$
		setValue("PREF_KEY_PROXY_PORT", proxyPortText.getText()); //$NON-NLS-1$
		setValue("PREF_KEY_USE_PROXY_AUTH", Boolean.toString(useProxyAuthBtn.getSelection())); //$NON-NLS-1$
		setValue("PREF_KEY_PROXY_USER", proxyUserText.getText()); //$NON-NLS-1$
		setValue("PREF_KEY_PROXY_PASSWORD", proxyPasswordText.getText()); //$NON-NLS-1$

		setValue("PREF_KEY_RES_SAVE_AUTO", Boolean.toString(resSaveAutoBtn.getSelection())); //$NON-NLS-1$
		setValue("PREF_KEY_RES_SAVE_ASK", Boolean.toString(resSaveAskBtn.getSelection())); //$NON-NLS-1$
		setValue("PREF_KEY_RES_SAVE_OVERWRITE", Boolean.toString(resSaveOverwriteBtn.getSelection())); //$NON-NLS-1$
	}

	/**
	 * This mirrors loadData but reads getDefault. As in loadData, updateUIState is needed because
	 * setting selections in code fires no listeners; the superclass call comes after the controls
	 * hold the defaults.
	 */
	protected void performDefaults() {

		historySpin.setSelection(Integer.parseInt(getDefault("PREF_KEY_RUN_HISTORY_SIZE"))); //$NON-NLS-1$
		useProxyBtn.setSelection(Boolean.parseBoolean(getDefault("PREF_KEY_USE_PROXY"))); //$NON-NLS-1$
		proxyHostText.setText(getDefault("PREF_KEY_PROXY_HOST")); //$NON-NLS-1$
		proxyPortText.setText(getDefault("PREF_KEY_PROXY_PORT")); //$NON-NLS-1$
		useProxyAuthBtn.setSelection(Boolean.parseBoolean(getDefault("PREF_KEY_USE_PROXY_AUTH"))); //$NON-NLS-1$
		proxyUserText.setText(getDefault("PREF_KEY_PROXY_USER")); //$NON-NLS-1$
		proxyPasswordText.setText(getDefault("PREF_KEY_PROXY_PASSWORD")); //$NON-NLS-1$

		resSaveAutoBtn.setSelection(Boolean.parseBoolean(getDefault("PREF_KEY_RES_SAVE_AUTO"))); //$NON-NLS-1$
		resSaveAskBtn.setSelection(Boolean.parseBoolean(getDefault("PREF_KEY_RES_SAVE_ASK"))); //$NON-NLS-1$
		resSaveOverwriteBtn.setSelection(Boolean.parseBoolean(getDefault("PREF_KEY_RES_SAVE_OVERWRITE"))); //$NON-NLS-1$

		updateUIState();
		super.performDefaults();
	}
}
