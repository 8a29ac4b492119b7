/*
 * Builds an SWT panel for managing IoT certificate profiles: a table of profile names with
 * migrate, add, remove and activate buttons above two panes that show the selected profile's
 * certificate and private key. All profile data flows through one IoTCertificateExtensionHandler,
 * called with ExecutionEvents whose "command" parameter picks the operation, such as
 * "loadCertificates", "getActiveCertificate", "setActiveCertificate", "getCertPath" or
 * "importCertificate". The constructor only loads the profile list. createDialogArea must run
 * before setInput, because setInput touches the buttons, the description label's text and the
 * table. Selecting a row rebuilds both panes. A double-click, the activate button or close() sends
 * the selected name back as the active profile.
 */
package org.ixvanix.common.sign.ui.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.ui.CertificateType;
import org.ixvanix.common.sign.ui.CertificateTypeExtensions;
import org.ixvanix.common.sign.ui.common.CertificateComposite;
import org.ixvanix.common.sign.ui.common.CertificateCustomButton;
import org.ixvanix.common.sign.ui.common.CertificateManagementImages;
import org.ixvanix.common.sign.ui.model.CertificateInformation;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.ui.color.TizenColors;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.StringUtil;

/**
 * Plain holder of widgets rather than a Composite subclass; the caller constructs it, calls
 * createDialogArea to build the controls, then setInput to fill the table, and close() when the
 * dialog ends.
 */
@SuppressWarnings("restriction")
public class IoTCertificateManageComposite {

	/**
	 * Pixel height hint for the composite wrapping the profile table, which fixes how many rows
	 * are visible before scrolling.
	 */
	private final int PROFILE_TABLE_HEIGHT = 95;

	/**
	 * Deck composites with FormLayout whose children updateCertComposite throws away and rebuilds
	 * on every table selection; each keeps the last shown profile name under the "data" key.
	 */
	private Composite certComposite;
	private Composite keyComposite;

	/**
	 * Label owned by the caller; setInput switches its text between the empty-list message and the
	 * normal description.
	 */
	private Label lDescription;

	private CertificateCustomButton migrateProfileButton;
	private CertificateCustomButton addProfileButton;
	private CertificateCustomButton removeProfileButton;
	private CertificateCustomButton activeProfileButton;

	/**
	 * Viewer whose input is profileList, so each element and each item's data is a profile name
	 * string.
	 */
	TableViewer profileTable;
	/**
	 * Written by the selection listener, setInput and setActiveProfile; applyActiveProfile sends
	 * this name as the active certificate.
	 */
	private String selectedProfileName;

	/**
	 * Replaced as a whole by loadProfileList; when the handler call throws, the previous list is
	 * kept.
	 */
	private List<String> profileList = new ArrayList<String>();

	private final CertificateManagementImages certificateImages = new CertificateManagementImages();
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Single handler instance shared by every command this class issues, including the removal
	 * listener.
	 */
	private IoTCertificateExtensionHandler extensionHandler = new IoTCertificateExtensionHandler();

	private Shell shell = null;

	/**
	 * Gives the deck composites access to the display's system colours and serves as parent for
	 * the certificate addition dialog.
	 */
	final Shell getShell() {
		return shell;
	}

	/**
	 * Loads the profile list at once so the data is ready, but builds no widgets; setInput fails
	 * until createDialogArea has created the buttons and table.
	 */
	public IoTCertificateManageComposite(Shell parentShell, Label lDescription) {
		this.shell = parentShell;
		this.lDescription = lDescription;

		loadProfileList();
	}

	public Control createDialogArea(Composite parent) {
		return createMainComposite(parent);
	}

	/**
	 * Builds the profile section above the certificate section inside a grey, 30-pixel-margin
	 * composite. The one-pixel separator is created on the parent, not on this composite, so it
	 * sits after the whole panel in the parent's layout, which therefore has to accept GridData.
	 */
	public Composite createMainComposite(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 30;
		layout.marginHeight = 30;
		layout.verticalSpacing = 10;
		composite.setLayout(layout);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(layoutData);
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		composite.setBackground(TizenColors.getTizenLightGrey());

		createProfileComposite(composite);
		createCertificateComposite(composite);

		Canvas separator = new Canvas(parent, SWT.NONE);
		separator.setBackground(TizenColors.getTizenSmokeGrey());
		GridData separatorData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		separatorData.heightHint = 1;
		separator.setLayoutData(separatorData);
		return composite;
	}

	/**
	 * Title row with two equal columns: the bold label on the left and, on the right, a
	 * four-column strip holding the migrate, add, remove and activate buttons in that order. Each
	 * image array is read as normal, disabled, hover and pressed, matching the
	 * CertificateCustomButton constructor's argument order.
	 */
	private void createProfileTitleComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		composite.setLayoutData(gridData);

		// Title
		Label lProfile = new Label(composite, SWT.NONE);
		lProfile.setFont(TizenFonts.getBoldFont());
		lProfile.setText(Messages.CERT_MANAGER_CERT_PROFILE);
		lProfile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Composite buttonComp = new Composite(composite, SWT.NONE);
		layout = new GridLayout(4, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 12;
		buttonComp.setLayout(layout);
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		buttonComp.setLayoutData(gridData);

		Image image = certificateImages.PROFILE_MIGRATE[0];
		Image imageDisabled = certificateImages.PROFILE_MIGRATE[1];
		Image imageHover = certificateImages.PROFILE_MIGRATE[2];
		Image imagePressed = certificateImages.PROFILE_MIGRATE[3];

		migrateProfileButton = new CertificateCustomButton(buttonComp, image, imageDisabled, imageHover,
				imagePressed);

		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		migrateProfileButton.setLayoutData(layoutData);

		image = certificateImages.PROFILE_ADD[0];
		imageDisabled = certificateImages.PROFILE_ADD[1];
		imageHover = certificateImages.PROFILE_ADD[2];
		imagePressed = certificateImages.PROFILE_ADD[3];

		addProfileButton = new CertificateCustomButton(buttonComp, image, imageDisabled, imageHover, imagePressed);
		layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		addProfileButton.setLayoutData(layoutData);

		image = certificateImages.PROFILE_REMOVE[0];
		imageDisabled = certificateImages.PROFILE_REMOVE[1];
		imageHover = certificateImages.PROFILE_REMOVE[2];
		imagePressed = certificateImages.PROFILE_REMOVE[3];

		removeProfileButton = new CertificateCustomButton(buttonComp, image, imageDisabled, imageHover, imagePressed);
		layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		removeProfileButton.setLayoutData(layoutData);

		image = certificateImages.PROFILE_ACTIVE[0];
		imageDisabled = certificateImages.PROFILE_ACTIVE[1];
		imageHover = certificateImages.PROFILE_ACTIVE[2];
		imagePressed = certificateImages.PROFILE_ACTIVE[3];

		activeProfileButton = new CertificateCustomButton(buttonComp, image, imageDisabled, imageHover, imagePressed);
		layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		activeProfileButton.setLayoutData(layoutData);
	}

	/**
	 * Creates the table viewer and attaches its column sizing, selection, double-click, content,
	 * empty-state painting and label behaviour.
	 */
	private void createProfileListComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = PROFILE_TABLE_HEIGHT;
		composite.setLayoutData(gridData);

		profileTable = new TableViewer(composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		profileTable.getTable().setLayoutData(data);

		profileTable.getTable().setHeaderVisible(false);

		// One headerless column; the resize listener keeps its width equal to the table's client
		// area so names span the full width without a horizontal gap.
		final TableColumn column = new TableColumn(profileTable.getTable(), SWT.NONE);

		profileTable.getTable().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				column.setWidth(profileTable.getTable().getClientArea().width);
			}
		});
		// Both panes get the same profile name because the certificate and key live under one
		// profile directory. With no selection both receive null and show an empty pane without an
		// add button, and the activate button is disabled.
		profileTable.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection) event.getSelection();
				selectedProfileName = (String) selection.getFirstElement();
				String cert = null;
				String key = null;
				if (selectedProfileName != null) {
					cert = selectedProfileName;
					key = selectedProfileName;
				}
				updateCertComposite(certComposite, cert, false);
				updateCertComposite(keyComposite, key, true);

				activeProfileButton.setEnabled(selectedProfileName != null);
				if (selectedProfileName == null) {
					return;
				}
			}
		});

		// Double-clicking a row makes it the active profile, the same as pressing the activate
		// button.
		profileTable.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				setActiveProfile();
			}
		});
		// Expects the viewer input to be a List and turns it into the element array; setInput
		// always passes profileList.
		profileTable.setContentProvider(new IStructuredContentProvider() {

			@Override
			public Object[] getElements(Object element) {
				return ((List<?>) element).toArray();
			}

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});

		// Paints a centred placeholder when the table has no rows; for a table 300 pixels wide and
		// a text 120 pixels wide, x = (300 - 120) / 2 = 90.
		profileTable.getTable().addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent event) {
				if (profileTable.getTable().getItemCount() == 0) {
					Point textPt = event.gc.textExtent(Messages.CERT_MANAGER_NOPROFILE);
					int x = (profileTable.getTable().getSize().x - textPt.x) / 2;
					int y = (profileTable.getTable().getSize().y - textPt.y) / 2;
					event.gc.drawString(Messages.CERT_MANAGER_NOPROFILE, x, y, true);
				}
			}
		});

		// getImage asks the handler for the active profile name once per labelled row, so every
		// refresh costs one handler call per profile; only the row equal to that name gets the
		// active-status icon.
		profileTable.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				String profileName = (String) element;
				String activeProfileName = getActiveProfileName();

				if (activeProfileName != null && activeProfileName.equals(profileName)) {
					return certificateImages.ACTIVE_STATUS;
				} else
					return null;
			}

			@Override
			public String getText(Object element) {
				return (String) element;
			}
		});
	}

	/**
	 * Counts the registered certificate types whose profile type is exactly "IoT Cloud Service",
	 * skipping types with no profile type. The add button sends "execute" when this count is above
	 * one and "defaultPage" otherwise; for example, two matching types give "execute".
	 */
	public static int iotServicesCount() {
		List<CertificateType> certificateTypes = CertificateTypeExtensions.getCertificateTypes();
		int count = 0;
		for (CertificateType certType : certificateTypes) {
			if (certType.getProfileType() != null) {
				if (certType.getProfileType().equals("IoT Cloud Service")) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Listeners are attached only after both the title row and the table exist, because they refer
	 * to the buttons and to profileTable.
	 */
	private void createProfileComposite(Composite parent) {

		createProfileTitleComposite(parent);
		createProfileListComposite(parent);

		migrateProfileButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				migrateProfile();
			}
		});

		activeProfileButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				setActiveProfile();
			}
		});

		addProfileButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent mouseEvent) {

				try {
					Map<String, String> parameters = new HashMap<String, String>();
					if (iotServicesCount() > 1) {
						parameters.put("command", "execute");
					} else {
						parameters.put("command", "defaultPage");
					}
					// The command, trigger and application context are all null; the handler reads
					// only the parameter map.
					ExecutionEvent event = new ExecutionEvent(null, parameters, null, null);

					// The handler must return an Integer here, and the cast unboxes it. Only
					// Window.OK reloads the profiles and rebuilds the table.
					int result = (int) extensionHandler.execute(event);
					if (result == Window.OK) {
						loadProfileList();
						setInput();
					}
				} catch (ExecutionException e) {
					logger.error("Failed to execute certificate creation handler", e);
				}
			}
		});

		// Two listeners on the remove button: the removal listener shares the table and handler,
		// and the second one resets button states from the item count it sees at mouse-up. For
		// example, one remaining row leaves activate disabled and remove enabled, and zero rows
		// disable both.
		removeProfileButton.addMouseListener(new IoTProfileRemovalListener(profileTable, extensionHandler));
		removeProfileButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				TableItem[] items = profileTable.getTable().getItems();

				activeProfileButton.setEnabled(items.length > 1);
				removeProfileButton.setEnabled(items.length > 0);
			}
		});

	}

	/**
	 * Returns null when the handler throws, after logging the error; setInput then falls back to
	 * the first profile in the list.
	 */
	private String getActiveProfileName() {
		String activeProfileName = null;

		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("command", "getActiveCertificate");
			ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);

			activeProfileName = (String) extensionHandler.execute(ev);
		} catch (ExecutionException e) {
			logger.error("Failed to get active certificate", e);

		}

		return activeProfileName;
	}

	/**
	 * Disposes the old pane content and builds one of three states: null gives an empty pane, an
	 * empty string gives an empty pane with an add button, and any other name gives a
	 * CertificateComposite for that profile's file. The name is stored under "data" for the add
	 * button, and layout(true, true) lays out the new children.
	 */
	private void updateCertComposite(Composite parent, String data, boolean isPrivatekey) {
		Control[] children = parent.getChildren();
		for (Control c : children) {
			c.dispose();
		}
		X509Certificate certificate;
		if (data == null) {
			createEmptyComposite(parent, false);

		} else if (StringUtil.isEmpty(data)) {
			createEmptyComposite(parent, true);
		} else {
			// If the "getCertPath" call throws, certPath stays empty and the built path begins
			// with the separator.
			String certPath = "";
			String filePath;
			certificate = null;
			try {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("command", "getCertPath");
				ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);

				certPath = (String) extensionHandler.execute(ev);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (isPrivatekey) {
				// For certPath "/work/ud/certs" and profile "dev1" this gives
				// "/work/ud/certs/dev1/privatekey"; only the certificate branch parses a file, so
				// a key pane always gets a null certificate.
				filePath = certPath+File.separatorChar+data+File.separatorChar+"privatekey";
			} else {
				filePath = certPath+File.separatorChar+data+File.separatorChar+"certificate";
				certificate = loadCertificate(filePath);
			}
			// Show the path starting from the user data directory name, or the whole path without it
			filePath = filePath.substring(Math.max(0, filePath.indexOf(new Path(SigningProfileUtil.getUserDataPath()).lastSegment())));
			new CertificateComposite(parent, SWT.NONE, new CertificateInformation(filePath, certificate, isPrivatekey));

		}
		parent.setData("data", data);
		parent.layout(true, true);
	}

	/**
	 * Bordered two-column grid: the first row holds the certificate and key titles, and the second
	 * holds the certificate deck and the key deck's wrapper, so each title sits above its pane.
	 */
	private void createCertificateComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 15;
		layout.marginWidth = 20;
		layout.horizontalSpacing = 32;
		layout.verticalSpacing = 10;
		composite.setLayout(layout);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 215;
		composite.setLayoutData(gridData);

		createTitleComposite(composite);
		createCertComposite(composite);
		createKeyComposite(composite);
	}

	/**
	 * The same GridLayout object is given to both title composites, so the two titles share zero
	 * margins.
	 */
	private void createTitleComposite(Composite parent) {
		Composite certTitleComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		certTitleComp.setLayout(layout);
		certTitleComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label lTitle = new Label(certTitleComp, SWT.NONE);
		lTitle.setFont(TizenFonts.getBoldFont());
		lTitle.setText(Messages.CERT_MANAGER_IOT_CERTIFICATE);

		Composite keyTitleComp = new Composite(parent, SWT.NONE);
		keyTitleComp.setLayout(layout);
		keyTitleComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		lTitle = new Label(keyTitleComp, SWT.NONE);
		lTitle.setFont(TizenFonts.getBoldFont());
		lTitle.setText(Messages.CERT_MANAGER_IOT_PRIVATE_KEY);
	}

	/**
	 * Starts the certificate pane with an empty CertificateComposite until the first selection
	 * replaces it.
	 */
	private void createCertComposite(Composite parent) {
		certComposite = createCertificateDeckComposite(parent);
		new CertificateComposite(certComposite, SWT.NONE);
	}

	/**
	 * Fills the deck through FormData attached to all four edges. The add button acts only when
	 * the deck's stored data is a SigningProfileItem. After the dialog returns OK it writes the
	 * key location and password into that item, then re-applies the table selection, which fires
	 * the selection listener and rebuilds both panes.
	 */
	private void createEmptyComposite(final Composite parent, boolean needAddButton) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(0);
		formData.bottom = new FormAttachment(100);
		composite.setLayoutData(formData);
		if (!needAddButton) {
			return;
		}
		Image image = certificateImages.CERT_ADD[0];
		Image imageDisabled = certificateImages.CERT_ADD[1];
		Image imageHover = certificateImages.CERT_ADD[2];
		Image imagePressed = certificateImages.CERT_ADD[3];

		CertificateCustomButton btAdd = new CertificateCustomButton(composite, image, imageDisabled, imageHover,
				imagePressed);
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		btAdd.setLayoutData(layoutData);

		btAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				Object data = parent.getData("data");
				if (data == null) {
					return;
				}
				if (data instanceof SigningProfileItem) {
					SigningProfileItem certificate = (SigningProfileItem) data;
					CertificateAdditionDialog dlg = new CertificateAdditionDialog(getShell());
					if (dlg.open() == Window.OK) {
						certificate.setKeyLocation(dlg.getCertPath());
						certificate.setPassword(dlg.getCertPasswd().toCharArray());
						profileTable.setSelection(profileTable.getSelection(), true);
					}
				}
			}
		});
	}

	/**
	 * Wrapper grid for the key deck, which is its only child, giving the key pane its own
	 * four-pixel-spaced cell.
	 */
	private void createKeyComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 4;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		keyComposite = createCertificateDeckComposite(composite);
		new CertificateComposite(keyComposite, SWT.NONE);
	}

	/**
	 * Bordered white deck with FormLayout and a 180 by 165 pixel size hint; children built by
	 * updateCertComposite fill it through edge-attached FormData.
	 */
	private Composite createCertificateDeckComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new FormLayout());

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = 165;
		layoutData.widthHint = 180;
		composite.setLayoutData(layoutData);
		composite.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		return composite;
	}

	/**
	 * With an empty list it only sets the empty description and disables remove and activate,
	 * leaving the table input unchanged. Otherwise activate is enabled only for more than one
	 * profile, because with a single profile there is nothing to switch to.
	 */
	public void setInput() {
		if (profileList.size() == 0) {
			lDescription.setText(Messages.CERT_MANAGER_EMPTY_DESC);
			removeProfileButton.setEnabled(false);
			activeProfileButton.setEnabled(false);
			logger.trace("Profile list is empty");
			return;
		}

		lDescription.setText(Messages.CERT_MANAGER_DESC);

		activeProfileButton.setEnabled(profileList.size() > 1);
		removeProfileButton.setEnabled(profileList.size() > 0);

		String activeProfileName = getActiveProfileName();
		// The handler's active name wins; with none, the first profile is selected, so ["a", "b"]
		// and no active name select "a".
		if (activeProfileName == null && !profileList.isEmpty()) {
			activeProfileName = profileList.get(0);
		}

		selectedProfileName = activeProfileName;
		int activeProfileIndex = profileList.indexOf(activeProfileName);

		profileTable.setInput(profileList);
		profileTable.getTable().setSelection(activeProfileIndex);
		// Passing the widget's selection back through the viewer fires the selection listener, so
		// both panes show the selected profile, and the true flag scrolls it into view.
		profileTable.setSelection(profileTable.getSelection(), true);
	}

	/**
	 * Sends "importCertificate"; the handler must return an Integer, and only Window.OK reloads
	 * the list and rebuilds the table.
	 */
	public void migrateProfile() {

		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("command", "importCertificate");
			ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);

			int result = (int) extensionHandler.execute(ev);
			if (result == Window.OK) {
				loadProfileList();
				setInput();
			}
		} catch (ExecutionException e) {
			logger.error("Failed to execute certificate creation handler", e);
		}
	}

	/**
	 * The handler's result is cast without checking to a list of profile names; on an
	 * ExecutionException the error is logged and profileList keeps its old contents.
	 */
	@SuppressWarnings("unchecked")
	private void loadProfileList(){
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("command", "loadCertificates");
			ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);
			profileList = (List<String>) extensionHandler.execute(ev);
		}catch(ExecutionException e) {
			logger.error("Failed to update certificates", e);
		}
	}

	/**
	 * Uses the first selected row's data, which the viewer sets to the profile name, then
	 * refreshes so the label provider moves the active icon to the new row.
	 */
	private void setActiveProfile() {
		TableItem[] items = profileTable.getTable().getSelection();
		if (items.length < 1) {
			return;
		}
		selectedProfileName = (String) items[0].getData();
		applyActiveProfile();
		profileTable.refresh();
	}

	/**
	 * Closing commits the currently selected row as the active profile even if the user never
	 * pressed the activate button.
	 */
	public void close() {
		applyActiveProfile();
	}

	/**
	 * Does nothing when the list is empty or nothing is selected; otherwise sends
	 * "setActiveCertificate" with the name under "certificateName".
	 */
	private void applyActiveProfile() {
		if (!profileList.isEmpty()) {
			if(selectedProfileName != null) {
				try {
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("command", "setActiveCertificate");
					parameters.put("certificateName",selectedProfileName);
					ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);
					extensionHandler.execute(ev);
				} catch (ExecutionException e) {
					logger.error("Failed to execute certificate creation handler", e);
				}
			}
		}
	}

	/**
	 * A missing file or unparsable content yields null. cert is assigned before checkValidity, so
	 * an expired or not-yet-valid certificate is still returned after its exception is printed.
	 */
	private X509Certificate loadCertificate(String filePath) {
		X509Certificate cert = null;
		try (FileInputStream is = new FileInputStream(new File(filePath))) {

			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) factory.generateCertificate(is);
			cert.checkValidity();

		} catch (CertificateException | IOException e) {
			e.printStackTrace();
		}
		return cert;
	}
}
