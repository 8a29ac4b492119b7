/*
 * Shows a four-step dialog for setting up signing certificates: pick a device type, pick or create
 * a security profile, then create or replace its author and distributor certificates. The dialog
 * reads profiles from the file behind SigningProfileUtil each time it needs them, filters them by
 * the CA unit in their certificates, and enables buttons based on whether each certificate's key
 * file exists on disk. The OK button is enabled only when both key files exist. Pressing OK stores
 * the active profile and the device type. performOK separately pushes certificates to every
 * connected device in the background.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.model.DuidSelection;
import org.ixvanix.common.cert.util.CertStep;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.ObjectUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

public class CertSignDialog extends StatusDialog {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Both statuses carry an empty message; they are used only to switch the OK button on (OK) or
	 * off (ERROR) through updateStatus.
	 */
	private final IStatus STATUS_OK = new Status(IStatus.OK, "org.ixvanix.common.cert", "");
	private final IStatus STATUS_NOT_OK = new Status(IStatus.ERROR, "org.ixvanix.common.cert", "");

	private Label deviceTypeLabel;
	private Button mobileModeButton;
	private Button tvModeButton;

	private Label profileLabel;
	private Label profileInfoLabel;
	private Combo profileCombo;
	private Button newProfileButton;
	private DefaultToolTip profileInfo;

	private Composite authorComposite;
	private Label authorLabel;
	private Button authorReplaceButton;
	private Button genCSRButton;
	private Button importCSRFromAndroidButton;
	private Button importCSRFromCertButton;
	private Text authorPathText;
	private Button advancedButton;

	private Composite distributorComposite;
	private Label distributorLabel;
	private Button distributorReplaceButton;
	private Button distributorRequestButton;
	private Text distributorPathText;

	/**
	 * Current device mode: false means mobile/wearable, true means TV. It drives profile
	 * filtering, which certificate dialogs get the TV flag, and which device_type value okPressed
	 * saves.
	 */
	private boolean bTVMode = false;

	public CertSignDialog(Shell parent) {
		super(parent);
		this.setHelpAvailable(true);
		this.setTitle("Samsung Tizen Certificate");

		// On the very first launch the help dialog opens before this dialog's widgets exist.
		if (checkFirstLaunch()) {
			helpPressed();
		}

		// Only the exact value "tv" selects TV mode; any other stored value, including an unset
		// one, leaves mobile mode.
		IPreferenceStore store = getPreferenceStore();
		String deviceType = store.getString("device_type");
		if( deviceType.equals("tv") ) {
			bTVMode = deviceType.equals("tv");
		}
	}

	@SuppressWarnings("deprecation")
	private boolean checkFirstLaunch() {
		String launchedKey = "Launched";

		IEclipsePreferences preference = ConfigurationScope.INSTANCE.getNode("org.ixvanix.common.cert");
		if (preference != null) {
			boolean launched = preference.getBoolean(launchedKey, false);
			if (launched) { // The second launch of plug-in
				return false;
			}
			preference.putBoolean(launchedKey, true);
			try {
				preference.flush();
			} catch (BackingStoreException e) {
				logger.info(e.getMessage(), e);
			}
		}

		return true;
	}

	private IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The default dialog area is given a 500-pixel minimum width; every row below is added to
		// it in visual order.
		Composite baseComposite = (Composite) super.createDialogArea(parent);
		((GridData) baseComposite.getLayoutData()).minimumWidth = 500;

		// Display composite
		Composite rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Device type title bar
		deviceTypeLabel = new Label(rowComposite, SWT.NONE);
		deviceTypeLabel.setText("Step 1. ");

		new Label(rowComposite, SWT.NONE).setText("Select Device Type");

		// A bold copy of the label's current font, shared by the four step labels. It is disposed
		// only when deviceTypeLabel is disposed, so the other labels must not outlive that label.
		FontData fontData = deviceTypeLabel.getFont().getFontData()[0];
		Font font = new Font(SWTUtil.getDisplay(), new FontData(fontData
				.getName(), fontData.getHeight(), SWT.BOLD));
		deviceTypeLabel.setFont(font);
		deviceTypeLabel.addDisposeListener(e -> font.dispose());

		Image infoIcon = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_LCL_LINKTO_HELP);

		Label separator = new Label(rowComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Display composite
		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(2, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Mobile Mode Button
		mobileModeButton = new Button(rowComposite, SWT.RADIO);
		mobileModeButton.setText("Mobile/Wearable");
		// The radio buttons start from the mode read in the constructor; their listeners keep
		// bTVMode in step afterwards.
		mobileModeButton.setSelection(!bTVMode);

		// TV Mode Button
		tvModeButton = new Button(rowComposite, SWT.RADIO);
		tvModeButton.setText("TV");
		tvModeButton.setSelection(bTVMode);

		separator = new Label(baseComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Profile title composite
		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(4, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Step 2
		profileLabel = new Label(rowComposite, SWT.NONE);
		profileLabel.setText("Step 2. ");
		profileLabel.setFont(font);

		new Label(rowComposite, SWT.NONE).setText("Create Security Profile");

		profileInfoLabel = new Label(rowComposite, SWT.NONE);
		profileInfoLabel.setCursor(profileInfoLabel.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		profileInfoLabel.setImage(infoIcon);

		// RECREATE rebuilds the tooltip each time it is shown. The mouse-down listener opens it at
		// the click point, so a click shows it as well as hovering.
		profileInfo = new DefaultToolTip(profileInfoLabel, ToolTip.RECREATE, true);
		profileInfo.setText("Security profile contains both author and distributor certificates.\n" +
				"Applications are signed by certificates of the active profile.\n" +
				"Create a new profile or select a profile you want to modify.");
		profileInfoLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseDown( MouseEvent e ) {
				profileInfo.show( new Point(e.x, e.y) );
			}
		});

		separator = new Label(rowComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Profile composite
		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(2, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Profile Combo
		profileCombo = new Combo(rowComposite, SWT.READ_ONLY);
		profileCombo.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Profile Button
		newProfileButton = new Button(rowComposite, SWT.NONE);
		newProfileButton.setText("New");

		separator = new Label(baseComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Author composite
		authorComposite = new Composite(baseComposite, SWT.NONE);
		authorComposite.setLayout(new GridLayout(4, false));
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 500;
		authorComposite.setLayoutData(gridData);

		// Step 3
		authorLabel = new Label(authorComposite, SWT.NONE);
		authorLabel.setFont(font);
		authorLabel.setText("Step 3. ");

		new Label(authorComposite, SWT.NONE).setText("Create an author certificate");

		separator = new Label(authorComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Author Replace Button
		authorReplaceButton = new Button(authorComposite, SWT.NONE);
		authorReplaceButton.setText("Replace");

		// Gen CSR Button
		genCSRButton = new Button(baseComposite, SWT.NONE);
		genCSRButton.setText("Create new certificate");
		genCSRButton.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Import CSR from Andoid Button
		importCSRFromAndroidButton = new Button(baseComposite, SWT.NONE);
		importCSRFromAndroidButton.setText("Use existing Android keystore");
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.exclude = true;
		importCSRFromAndroidButton.setVisible(false);
		importCSRFromAndroidButton.setLayoutData(gridData);

		// Import CSR from Cert Button
		importCSRFromCertButton = new Button(baseComposite, SWT.NONE);
		importCSRFromCertButton.setText("Renew certificate");
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.exclude = true;
		importCSRFromCertButton.setVisible(false);
		importCSRFromCertButton.setLayoutData(gridData);

		// Fix layout
		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(2, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Author path text
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 400;
		authorPathText = new Text(rowComposite, SWT.NONE);
		authorPathText.setLayoutData(gridData);
		authorPathText.setEditable(false);

		// Advanced Button
		advancedButton = new Button(rowComposite, SWT.CHECK);
		advancedButton.setText("Advanced");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		advancedButton.setLayoutData(gridData);

		separator = new Label(baseComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Distributor composite
		distributorComposite = new Composite(baseComposite, SWT.NONE);
		distributorComposite.setLayout(new GridLayout(4, false));
		gridData = new GridData(GridData.FILL_BOTH);
		distributorComposite.setLayoutData(gridData);

		// Step 4
		distributorLabel = new Label(distributorComposite, SWT.NONE);
		distributorLabel.setFont(font);
		distributorLabel.setText("Step 4. ");

		new Label(distributorComposite, SWT.NONE).setText("Create a distributor certificate");

		separator = new Label(distributorComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Distributor Replace Button
		distributorReplaceButton = new Button(distributorComposite, SWT.NONE);
		distributorReplaceButton.setText("Replace");

		// Distributor Request Button
		distributorRequestButton = new Button(baseComposite, SWT.NONE);
		distributorRequestButton.setText("Create new certificate");
		distributorRequestButton.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Fix layout
		rowComposite = new Composite(baseComposite, SWT.NONE);
		rowComposite.setLayout(new GridLayout(1, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rowComposite.setLayoutData(gridData);

		// Distributor path text
		gridData = new GridData();
		gridData.widthHint = 400;
		gridData.minimumWidth = authorPathText.getSize().x;
		distributorPathText = new Text(rowComposite, SWT.NONE);
		distributorPathText.setLayoutData(gridData);
		distributorPathText.setEditable(false);

		separator = new Label(baseComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Set handlers & Init
		this.setHandlers();
		this.initialize();

		// The method returns the parent passed in, not baseComposite.
		return parent;
	}

	private void setHandlers() {

		// Mobile Mode Button (Step 1)
		mobileModeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT also fires widgetSelected on the radio being deselected; the bTVMode check
				// stops initialize from running twice per switch.
				if (bTVMode) {
					bTVMode = false;

					initialize();
				}
			}
		});

		tvModeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (bTVMode == false) {
					bTVMode = true;

					initialize();
				}
			}
		});

		// Gen CSR Button (Step 3)
		genCSRButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String profile = getProfile();
				if (profile.equals("")) {
					MessageDialog.openError(getShell(), "Error!", "You must select a profile");
					return;
				}

				GenAuthorCertDialog dialog = new GenAuthorCertDialog(getShell(), profile, bTVMode);
				int ret = dialog.open();
				if (ret == OK) {
					loadProfileStatus();
				}
			}
		});

		// Import CSR from Android Button (Step 3)
		importCSRFromAndroidButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String profile = getProfile();
				if (profile.equals("")) {
					MessageDialog.openError(getShell(), "Error!", "You must select a profile");
					return;
				}

				GenAuthorCertFromAndroidDialog dialog = new GenAuthorCertFromAndroidDialog(getShell(), profile);
				int ret = dialog.open();
				if (ret == OK) {
					loadProfileStatus();
				}
			}
		});

		// Import CSR from Certificate Button (Step 3)
		importCSRFromCertButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String profile = getProfile();
				if (profile.equals("")) {
					MessageDialog.openError(getShell(), "Error!", "You must select a profile");
					return;
				}

				GenAuthorCertFromExistingDialog dialog = new GenAuthorCertFromExistingDialog(getShell(), profile, bTVMode);
				int ret = dialog.open();
				if (ret == OK) {
					loadProfileStatus();
				}
			}
		});

		// Advanced Button (Step 3)
		advancedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean enable = advancedButton.getSelection();
				genCSRButton.setEnabled(!enable);

				enable = enable & !bTVMode;
				importCSRFromAndroidButton.setVisible(enable);
				importCSRFromAndroidButton.setEnabled(enable);
				GridData data = (GridData) importCSRFromAndroidButton.getLayoutData();
				data.exclude = !enable;

				enable = advancedButton.getSelection();
				importCSRFromCertButton.setVisible(enable);
				importCSRFromCertButton.setEnabled(enable);
				data = (GridData) importCSRFromCertButton.getLayoutData();
				data.exclude = !enable;

				// Force to redraw
				getShell().pack();
				getShell().layout();
			}
		});

		// Distributor Request Button (Step 4)
		distributorRequestButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String profile = getProfile();
				if (profile.equals("")) {
					MessageDialog.openError(getShell(), "Error!", "You must select a profile");
					return;
				}

				GenDistributorCertDialog dialog = new GenDistributorCertDialog(getShell(), profile, bTVMode);
				int ret = dialog.open();
				if (ret == OK) {
					loadProfileStatus();
				}
				// The DUID selection is cleared whether the distributor dialog was confirmed or
				// cancelled.
				DuidSelection.clear();
			}
		});

		// Profile Button
		newProfileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final InputDialog dialog = new InputDialog(
						getShell(),
						"Generate a new Security Profile",
						"Profile Name :",
						null,
						new IInputValidator() {

							@Override
							public String isValid(String text) {
								// Accepts only letters, digits, underscore and hyphen, so a
								// profile name never contains a space; getProfile relies on this
								// to strip the " (Active)" suffix. An empty string returns the
								// non-null message "", which keeps OK disabled without showing an
								// error. The name "author" is rejected.
								String REGEX_ALPHABETS = "[A-Za-z0-9_-]+";
								if (text.equals(""))
									return "";

								if (text.matches(REGEX_ALPHABETS) &&
										!text.equals("author")) {
									// The input is valid.
									return null;
								}
								// Incorrect input.
								return "Incorrect!";
							}
						});
				int ret = dialog.open();
				if (ret == InputDialog.OK) {
					String value = dialog.getValue();
					// The new name is added to the combo without a CA check, so it stays listed
					// until the next loadProfile applies the mode filter.
					if (makeProfile(value)) {
						profileCombo.add(value);
						profileCombo.setText(value);
						selectProfile();
					}
				}
			}
		});

		// Profile Combo
		profileCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectProfile();
			}
		});

		// Replace Author Cert Button
		authorReplaceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableAuthorCreate(true);
			}
		});

		// Replace Distributor Cert Button
		distributorReplaceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableDistributorCreate(true);
			}
		});
	}

	@Override
	protected Control createHelpControl(Composite parent) {
		Image helpImage = JFaceResources.getImage(DLG_IMG_HELP);

		ToolBar toolBar= new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
		((GridLayout) parent.getLayout()).numColumns++;
		toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

		Cursor cursor = parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		toolBar.setCursor(cursor);

		ToolItem helpButton = new ToolItem(toolBar, SWT.NONE);
		helpButton.setImage(helpImage);
		helpButton.setToolTipText(JFaceResources.getString("helpToolTip")); //$NON-NLS-1$

		helpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				helpPressed();
			}
		});

		return toolBar;
	}

	/**
	 * Order matters here. switchMode collapses the advanced section, loadProfile refills the combo
	 * for the current mode, and selectProfile disables everything before re-reading the chosen
	 * profile's status.
	 */
	private void initialize() {
		// Check mode changed
		switchMode();

		loadProfile();
		selectProfile();
	}

	private String getProfile() {
		// Combo items may end with " (Active)", so only the text before the first space is the
		// profile name. For example, "dev (Active)" gives "dev", and an empty combo gives "".
		String profile = profileCombo.getText();
		return profile.split(" ")[0];
	}

	/**
	 * Lists the profiles for the current mode, marks the active one, and preselects it when
	 * possible.
	 */
	private void loadProfile() {
		ArrayList<String> profileNames = new ArrayList<String>();

		// Get profile container
		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();
		List<SigningProfile> profiles = container.getProfiles();
		String activeProfileName = SigningProfileUtil.getActiveProfileName();
		String activeCaProfile = "";
		for (SigningProfile profile : profiles) {
			// Profiles are filtered by the OU of their first item's CA certificate. In mobile mode
			// the condition becomes (not "Mobile") and "VD", so only "VD" profiles are skipped. In
			// TV mode it becomes "Mobile" and (not "VD"), so only "Mobile" profiles are skipped.
			// Profiles with any other OU, or an empty one, are listed in both modes.
			String caProfile = getCaProfile(profile, 0);
			if (caProfile.equals("Mobile") == bTVMode &&
					caProfile.equals("VD") == !bTVMode) {
				continue;
			}

			String profileName = profile.getProfileName();
			if (profileName.equals(activeProfileName)) {
				activeCaProfile = caProfile;
				profileName += " (Active)";
			}
			profileNames.add(profileName);
		}

		// Set profile list
		profileCombo.setItems(profileNames.toArray(new String[0]));

		// The active profile is preselected only if it passed the filter with a non-empty OU;
		// otherwise the combo keeps no selection and getProfile returns "".
		if (!activeProfileName.equals("") && !activeCaProfile.equals("")) {
			profileCombo.setText(activeProfileName + " (Active)");
		}
	}

	private void selectProfile() {
		// Disable OK Button
		updateStatus(STATUS_NOT_OK);

		// Disable cert controls
		disableCertControls();

		// Load profile status
		loadProfileStatus();
	}

	/**
	 * Returns the value of the first attribute of the first RDN of the given type, or "" when the
	 * name has no such RDN.
	 */
	private String getValue(X500Name x500Name, ASN1ObjectIdentifier id) {
		RDN[] values = x500Name.getRDNs(id);
		if (values.length != 0) {
			AttributeTypeAndValue first = values[0].getFirst();
			if (first == null) {
				return "";
			}
			return first.getValue().toString();
		}

		return "";
	}

	/**
	 * Opens the item's key file as a PKCS12 store using the item's password and takes the first
	 * alias. It reads the certificate at index 1 of that alias's chain and returns that
	 * certificate's subject OU. A missing item, or any keystore, certificate or I/O failure caught
	 * below, gives "". The stream is closed on every path.
	 */
	public String getCaProfile(SigningProfile profile, int ordinal) {
		SigningProfileItem item = profile.getProfileItem(ordinal);
		if (item == null) {
			return "";
		}

		String p12Path = item.getKeyLocation();
		char[] passwd = item.getPassword();

		InputStream is = null;
		try {
			File file = new File(p12Path);
			is = new FileInputStream(file);

			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(is, passwd);
			String alias = keyStore.aliases().nextElement();

			X509Certificate cert = (X509Certificate)keyStore.getCertificateChain(alias)[1];
			// The subject is re-parsed from its string form so Bouncy Castle's RDN lookup by OID
			// can be used.
			X500Name x500Name = new X500Name(cert.getSubjectX500Principal().getName());
			return getValue(x500Name, BCStyle.OU);
		} catch (KeyStoreException e) {
			logger.info(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			logger.info(e.getMessage(), e);
		} catch (CertificateException e) {
			logger.info(e.getMessage(), e);
		} catch (IOException e) {
			logger.info(e.getMessage(), e);
		} finally {
			IOUtil.tryClose(is);
		}

		return "";
	}

	/**
	 * Re-reads the profile file, so a name saved by another dialog is still seen as a duplicate. A
	 * new name is appended and the whole container is written back. The return value means only
	 * that the name was new: the write result is just logged, and a duplicate shows an error and
	 * returns false.
	 */
	private boolean makeProfile(String profileName) {
		// Get profile container
		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();

		SigningProfile profile = container.getProfileByName(profileName);
		if (profile == null) { // new profile
			profile = new SigningProfile(profileName);
			container.addProfile(profile);
			boolean bWrite = SigningProfileUtil.writeProfilesToFile(container);
			if (bWrite) {
				logger.debug("Wrote a profile in profiles.xml");
			}

			return true;
		} else { // already
			MessageDialog.openError(getShell(), "Security Profile", "Already Exist!");
			return false;
		}
	}

	private void disableCertControls() {
		authorReplaceButton.setEnabled(false);
		genCSRButton.setEnabled(false);
		importCSRFromAndroidButton.setEnabled(false);
		importCSRFromCertButton.setEnabled(false);
		advancedButton.setEnabled(false);
		distributorReplaceButton.setEnabled(false);
		distributorRequestButton.setEnabled(false);
	}

	/**
	 * With enabled false only Replace is usable. With enabled true Replace is off, and the create
	 * path depends on Advanced: the plain create button when it is unchecked, the two import
	 * buttons when it is checked.
	 */
	private void enableAuthorCreate(boolean enabled) {
		authorReplaceButton.setEnabled(!enabled);
		boolean advanced = advancedButton.getSelection();
		genCSRButton.setEnabled(enabled && !advanced);
		importCSRFromAndroidButton.setEnabled(enabled && advanced);
		importCSRFromCertButton.setEnabled(enabled && advanced);

		advancedButton.setEnabled(enabled);

	}

	private void enableDistributorCreate(boolean enabled) {
		// The distributor step has no advanced choices, so Replace and Create are simply
		// opposites.
		distributorReplaceButton.setEnabled(!enabled);
		distributorRequestButton.setEnabled(enabled);
	}

	/**
	 * Runs on every initialize; the renew button's visibility stands for whether the advanced
	 * section is open.
	 */
	private void switchMode() {
		// Reset advanced mode when it is shown
		if (importCSRFromCertButton.getVisible() == true) {
			// Advanced Mode change
			importCSRFromAndroidButton.setVisible(false);
			GridData data = (GridData) importCSRFromAndroidButton.getLayoutData();
			data.exclude = true;

			importCSRFromCertButton.setVisible(false);
			data = (GridData) importCSRFromCertButton.getLayoutData();
			data.exclude = true;

			advancedButton.setSelection(false);

			// Force to redraw
			getShell().pack();
			getShell().layout();
		}
	}

	/**
	 * Shows each certificate's key-file path and picks Create or Replace per step. Ordinal 0 is
	 * treated as the author item and ordinal 1 as the distributor item.
	 */
	private void loadProfileStatus() {
		boolean authorExist = false;
		boolean distributorExist = false;

		authorPathText.setText("");
		distributorPathText.setText("");

		int ordinal = 0;

		String profileName = getProfile();

		// Get profile container
		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();

		SigningProfile profile = container.getProfileByName(profileName);
		if (profile == null) { // no such profile
			return;
		}

		// Reset both steps to "Replace only" before checking the files; an item whose file does
		// not exist counts as missing.
		enableAuthorCreate(false);
		enableDistributorCreate(false);

		SigningProfileItem item = profile.getProfileItem(ordinal);
		if (item != null) {
			String path = item.getKeyLocation();
			File file = new File(path);

			if (file.exists()) {
				authorPathText.setText(path);
				// Moving the caret to the end keeps the file-name end of a long path visible in
				// the narrow text field.
				authorPathText.setSelection(path.length());
				authorExist = true;
			}
		}

		enableAuthorCreate(!authorExist);

		item = profile.getProfileItem(ordinal + 1);
		if (item != null) {
			String path = item.getKeyLocation();
			File file = new File(path);

			if (file.exists()) {
				distributorPathText.setText(path);
				distributorPathText.setSelection(path.length());
				enableDistributorCreate(true);
				distributorExist = true;
			}
		}

		enableDistributorCreate(!distributorExist);

		// Example: if the author file exists but the distributor item is absent, the status is
		// ERROR and OK stays disabled.
		if (authorExist && distributorExist) {
			this.updateStatus(STATUS_OK);
		} else {
			this.updateStatus(STATUS_NOT_OK);
		}
	}

	/**
	 * Pushes certificates to every device the bridge reports at call time, one after another; with
	 * no devices nothing happens.
	 */
	private void pushCert() {
		CertStep certStep = new CertStep();

		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		for (IDevice device : devices) {
			certStep.pushCertDirect(device);
		}
	}

	private void helpPressed() {
		AboutDialog dialog = new AboutDialog();
		dialog.open();
	}

	/**
	 * Runs pushCert through a progress dialog on a worker thread (fork=true) with no cancel button
	 * (cancelable=false). A null monitor is replaced with a NullProgressMonitor so the task calls
	 * are always valid.
	 */
	public void performOK() {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
				progressMonitor = (IProgressMonitor) ObjectUtil.nvl(progressMonitor, new NullProgressMonitor());

				progressMonitor.beginTask("Registering certificates", IProgressMonitor.UNKNOWN);
				progressMonitor.setCanceled(false);

				try {
					pushCert();
				} catch(Exception e) {
					// Any failure is wrapped so the progress dialog passes it back to the caller
					// below; done() runs either way.
					throw new InvocationTargetException(e);
				} finally {
					progressMonitor.done();
				}
			}
		};
		try {
			final ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());

			dialog.run(true, false, runnable);
		} catch (InvocationTargetException e) {
			// The wrapped cause is unwrapped for logging. Failures only reach the log; no message
			// is shown to the user.
			Exception ex = e;
			if (ex.getCause() != null) {
				ex = (Exception) ex.getCause();
			}
			logger.error(ex.getMessage(), ex);
		} catch (InterruptedException e) {
			// cancelled
		}
	}

	@Override
	protected void okPressed() {
		String profileName = getProfile();
		if (!profileName.equals("")) {
			// Get profile container
			SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();

			// Set active profile
			SigningProfile profile = container.getProfileByName(profileName);
			if (profile != null) {
				container.setActiveProfile(profile);
				SigningProfileUtil.setActiveProfileName(profileName);
			}
		}

		IPreferenceStore store = getPreferenceStore();
		String deviceType = (bTVMode == false) ? "mobile" : "tv";
		store.setValue("device_type", deviceType);

		super.okPressed();
	}
}
