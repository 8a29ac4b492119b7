/*
 * A resizable JFace dialog that lists the signing profiles read from file, lets the user mark one
 * as active, and shows the author certificate and two distributor certificates of the selected
 * profile. The constructor loads the profile container. createContents builds the title band, the
 * profile and certificate areas and the button bar, then calls setInput, which fills the table and
 * selects the active profile. That selection fires the table's listener, which disposes and
 * rebuilds the three certificate decks through updateCertComposite. Each deck keeps its profile
 * item under the key "data" and a distributor deck's remove button under "remove_button". close()
 * syncs the container's active profile with the stored active name and writes the container back
 * to file.
 */
package org.ixvanix.common.sign.ui.dialog;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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
import org.ixvanix.common.sign.model.Certification;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.ui.CertificateCreationHandler;
import org.ixvanix.common.sign.ui.common.CertificateComposite;
import org.ixvanix.common.sign.ui.common.CertificateCustomButton;
import org.ixvanix.common.sign.ui.common.CertificateManagementImages;
import org.ixvanix.common.sign.ui.model.CertificateInformation;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.ui.color.TizenColors;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.StringUtil;

public class CertificateManageDialog extends Dialog {

	private final int PROFILE_TABLE_WIDTH = 170;
	/**
	 * Height hint, in pixels, for the composite that holds the profile table.
	 */
	private final int PROFILE_TABLE_HEIGHT = 95;

	private final int DISTRIBUTOR_CERT1_INDEX = 1;
	/**
	 * Slot index passed to createEmptyProfileItem when the selected profile has no second
	 * distributor item.
	 */
	private final int DISTRIBUTOR_CERT2_INDEX = 2;

	/**
	 * The three certificate decks. Their children are disposed and rebuilt on every selection
	 * change; only the deck widgets themselves live as long as the dialog.
	 */
	private Composite authorComposite;
	private Composite distributor1Composite;
	private Composite distributor2Composite;

	/**
	 * Each image group here is a four-element array, and every CertificateCustomButton is built
	 * from all four entries in index order.
	 */
	private final CertificateManagementImages certificateImages = new CertificateManagementImages();

	private Label lDescription;

	private CertificateCustomButton addProfileButton;
	private CertificateCustomButton removeProfileButton;
	private CertificateCustomButton activeProfileButton;

	/**
	 * Viewer whose input is profileList. Its selection listener sets selectedProfile and redraws
	 * the decks.
	 */
	TableViewer profileTable;

	private SigningProfileContainer profileContainer;

	/**
	 * Set from the first selected element, and null when the selection is empty.
	 */
	SigningProfile selectedProfile;
	/**
	 * Taken from profileContainer.getProfiles() and replaced each time updateProfileListFromFile
	 * runs.
	 */
	private List<SigningProfile> profileList;

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * The profiles are loaded before any widget exists, so setInput and close always find a
	 * non-null container and list.
	 */
	public CertificateManageDialog(Shell parentShell) {
		super(parentShell);
		updateProfileListFromFile();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CERT_MANAGER_TITLE);
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// Adds resizing and a maximize control to whatever style the base class asks for.
		super.setShellStyle(newShellStyle | SWT.RESIZE | SWT.MAX);
	}

	/**
	 * Replaces Dialog's layout so a white title band sits above the dialog area. dialogArea and
	 * buttonBar are assigned here as the base class expects. changeMainComposite also calls this
	 * method to rebuild the whole content from scratch.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		applyDialogFont(composite);

		initializeDialogUnits(composite);

		createTitleArea(composite);

		dialogArea = createDialogArea(composite);
		buttonBar = createButtonBar(composite);

		// Must come last, because it sets lDescription and the button states and selects a row,
		// and all of these need the widgets above.
		setInput();

		return composite;
	}

	/**
	 * A white band 60 pixels high. Its single label is filled by setInput with either the
	 * empty-list text or the normal description.
	 */
	private Control createTitleArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 20;

		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.heightHint = 60;

		composite.setLayout(layout);
		composite.setLayoutData(layoutData);
		composite
				.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		lDescription = new Label(composite, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.grabExcessVerticalSpace = true;
		lDescription.setLayoutData(layoutData);
		lDescription
				.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		return composite;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return createMainComposite(parent);
	}

	/**
	 * Builds the profile section, then the certificate section, inside a grey composite.
	 * INHERIT_FORCE makes children that set no background of their own draw on that grey.
	 */
	private Composite createMainComposite(Composite parent) {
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

		// The separator is created on the outer parent, not on the grey composite. Since
		// createContents builds the button bar right after, this one-pixel line falls between the
		// main area and the buttons.
		Canvas separator = new Canvas(parent, SWT.NONE);
		separator.setBackground(TizenColors.getTizenSmokeGrey());
		GridData separatorData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		separatorData.heightHint = 1;
		separator.setLayoutData(separatorData);

		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control composite = super.createButtonBar(parent);

		// The outer composite is turned white as well, so the button bar row shows no grey around
		// it.
		parent.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		composite.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		return composite;
	}

	/**
	 * The only button is Close, and it is the default button. Its listener goes through close(),
	 * so profiles are written to file on this path.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button closeButton = createButton(parent, IDialogConstants.CLOSE_ID,
				Messages.CERT_MANAGER_CLOSE, true);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(Window.OK);
				close();
			}
		});
	}

	/**
	 * Two equal columns: a bold heading on the left, and on the right a three-column row with the
	 * add, remove and activate buttons. All three buttons share one GridData instance.
	 */
	private void createProfileTitleComposite(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		composite.setLayoutData(gridData);

		Label lProfile = new Label(composite, SWT.NONE);
		lProfile.setFont(TizenFonts.getBoldFont());
		lProfile.setText(Messages.CERT_MANAGER_CERT_PROFILE);
		lProfile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Composite buttonComp = new Composite(composite, SWT.NONE);
		layout = new GridLayout(3, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 12;
		buttonComp.setLayout(layout);
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		buttonComp.setLayoutData(gridData);

		addProfileButton = new CertificateCustomButton(buttonComp,
				certificateImages.PROFILE_ADD[0], certificateImages.PROFILE_ADD[1],
				certificateImages.PROFILE_ADD[2], certificateImages.PROFILE_ADD[3]);

		GridData layoutData = new GridData(GridData.CENTER, GridData.CENTER, false,
				false);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		addProfileButton.setLayoutData(layoutData);

		removeProfileButton = new CertificateCustomButton(buttonComp,
				certificateImages.PROFILE_REMOVE[0],
				certificateImages.PROFILE_REMOVE[1],
				certificateImages.PROFILE_REMOVE[2],
				certificateImages.PROFILE_REMOVE[3]);
		removeProfileButton.setLayoutData(layoutData);

		activeProfileButton = new CertificateCustomButton(buttonComp,
				certificateImages.PROFILE_ACTIVE[0],
				certificateImages.PROFILE_ACTIVE[1],
				certificateImages.PROFILE_ACTIVE[2],
				certificateImages.PROFILE_ACTIVE[3]);
		activeProfileButton.setLayoutData(layoutData);
	}

	/**
	 * The profile list has one header-less column; its height comes from PROFILE_TABLE_HEIGHT.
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

		profileTable = new TableViewer(composite, SWT.FULL_SELECTION
				| SWT.H_SCROLL
				| SWT.V_SCROLL
				| SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		profileTable.getTable().setLayoutData(data);
		profileTable.getTable().setHeaderVisible(false);

		final TableColumn column = new TableColumn(profileTable.getTable(), SWT.NONE);
		// Keeps the single column exactly as wide as the table's client area, so names use the
		// full width as the dialog is resized.
		profileTable.getTable().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				column.setWidth(profileTable.getTable().getClientArea().width);
			}
		});

		// Redraws the decks for the selected profile. The distributor list is read with get(0) and
		// get(1), so it must hold at least two entries (either may be null). For a null selection
		// all three decks get an empty composite without an add button.
		profileTable.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection) event.getSelection();
				selectedProfile = (SigningProfile) selection.getFirstElement();
				SigningProfileItem authCert = null;
				SigningProfileItem distCert1 = null;
				SigningProfileItem distCert2 = null;

				if (selectedProfile != null) {
					authCert = selectedProfile.getAuthorProfileItem();

					List<SigningProfileItem> distCerts = selectedProfile.getDistributorProfileItems();

					distCert1 = distCerts.get(0);
					distCert2 = distCerts.get(1);
				}

				if (selectedProfile != null) {
					if (distCert2 == null) {
						distCert2 = selectedProfile.createEmptyProfileItem(DISTRIBUTOR_CERT2_INDEX);
					}
				}

				// The author deck is passed false, so its button row has no remove button.
				updateCertComposite(authorComposite, authCert, false);
				updateCertComposite(distributor1Composite, distCert1, true);
				updateCertComposite(distributor2Composite, distCert2, true);

				activeProfileButton.setEnabled(selectedProfile != null);

				if (selectedProfile == null)
					return;

				// With no first distributor key, the second deck's remove button is turned off.
				// The "remove_button" entry is not cleared when a deck is rebuilt, so it may point
				// at a disposed button; the isDisposed check guards that.
				if (distCert1 == null || StringUtil.isEmpty(distCert1.getKeyLocation())) {
					Composite removeButton = (Composite) distributor2Composite
							.getData("remove_button");
					if (removeButton != null && !removeButton.isDisposed())
						removeButton.setEnabled(false);
				}

				// distCert2 cannot be null here because of the fill-in above. If the second slot
				// has no key, the first deck's remove button is turned off. So a remove button
				// stays enabled only while both distributor slots have key locations.
				if (StringUtil.isEmpty(distCert2.getKeyLocation())) {
					Composite removeButton = (Composite) distributor1Composite
							.getData("remove_button");
					if (removeButton != null && !removeButton.isDisposed())
						removeButton.setEnabled(false);
				}
			}
		});

		profileTable.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				setActiveProfile();
			}
		});

		// The input must be a List. getElements turns it into an array, and an empty list gives an
		// empty table.
		profileTable.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, final Object oldInput, final Object newInput) {
			}

			@Override
			public Object[] getElements(final Object element) {
				return ((List<?>) element).toArray();
			}
		});

		// Paints a centred placeholder text while the table has no rows. Example: table 170 wide
		// and text 90 wide gives x = (170 - 90) / 2 = 40.
		profileTable.getTable().addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				if (profileTable.getTable().getItemCount() == 0) {
					Point textPt = e.gc.textExtent(Messages.CERT_MANAGER_NOPROFILE);
					int x = (profileTable.getTable().getSize().x - textPt.x) / 2;
					int y = (profileTable.getTable().getSize().y - textPt.y) / 2;
					e.gc.drawString(Messages.CERT_MANAGER_NOPROFILE, x, y, true);
				}
			}
		});

		// The image is chosen by comparing with the stored active profile name on every label
		// request, so refresh() after setActiveProfileName moves the active marker.
		profileTable.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				if (element instanceof SigningProfile) {
					String profileName = ((SigningProfile) element).getProfileName();
					String activeProfileName = SigningProfileUtil.getActiveProfileName();
					if (activeProfileName.equals(profileName)) {
						return certificateImages.ACTIVE_STATUS;
					}
				}

				return null;
			}

			@Override
			public String getText(Object element) {
				if (element instanceof SigningProfile) {
					return ((SigningProfile) element).getProfileName();
				}

				return null;
			}
		});
	}

	/**
	 * Builds the title row and the table first, because the listeners below refer to the buttons
	 * and the table those calls create.
	 */
	private void createProfileComposite(final Composite parent) {
		createProfileTitleComposite(parent);
		createProfileListComposite(parent);

		activeProfileButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				setActiveProfile();
			}
		});

		addProfileButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				// The container is written before the handler runs. On OK,
				// updateProfileListFromFile replaces the in-memory container with the file's
				// contents, so unsaved changes would otherwise be lost.
				SigningProfileUtil.writeProfilesToFile(profileContainer);
				CertificateCreationHandler creationHandler = new CertificateCreationHandler();
				try {
					// The handler's result is unboxed as an Integer, so a null result would throw
					// here. The list is reloaded only when the result equals Window.OK.
					int result = (Integer) creationHandler.execute(null);
					if (result == Window.OK) {
						updateProfileListFromFile();
						setInput();
					}
				} catch (ExecutionException e) {
					logger.error("Failed to execute certificate creation handler", e);
				}
			}
		});

		// Two listeners on one button. SWT calls them in the order they were added, so the one
		// below sees the table's items after ProfileRemovalListener has run.
		removeProfileButton.addMouseListener(new ProfileRemovalListener(profileTable));

		removeProfileButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				TableItem[] items = profileTable.getTable().getItems();

				// With no rows left, the whole content, from the composite made in createContents
				// down, is disposed and rebuilt, so setInput sets the title text and button states
				// again.
				if (items.length == 0) {
					changeMainComposite(parent.getParent());
					return;
				}

				// Zero rows is handled above, so this means exactly one profile remains, and there
				// is nothing else to switch to.
				if (items.length <= 1) {
					activeProfileButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Clears the deck, then picks a view: a null item gives an empty composite without an add
	 * button, an item with an empty key location gives one with an add button, and otherwise the
	 * certificate view plus its button row. The deck uses FormLayout, so every child must carry
	 * FormData.
	 */
	private void updateCertComposite(final Composite parent, SigningProfileItem data,
			boolean isDistributor) {

		Control[] children = parent.getChildren();
		for (Control c : children) {
			c.dispose();
		}

		if (data == null) {
			createEmptyComposite(parent, false);
		} else {
			if (StringUtil.isEmpty(data.getKeyLocation())) {
				createEmptyComposite(parent, true);
			} else {
				CertificateInformation certInfo = getCertificateInformation(data);
				new CertificateComposite(parent, SWT.NONE, certInfo);
				createButtonComposite(parent, isDistributor);
			}
		}

		// The item is stored on the deck even when it is null, so the deck's "data" always matches
		// what is shown.
		parent.setData("data", data);
		// A deep, changed layout is needed because all children were just recreated and have no
		// size yet.
		parent.layout(true, true);
	}

	/**
	 * A bordered two-column grid: headings on the first row, then the author deck beside the pair
	 * of distributor decks.
	 */
	private void createCertificateComposite(final Composite parent) {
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
		createAuthCertComposite(composite);
		createDistCertComposite(composite);
	}

	private void createTitleComposite(Composite parent) {
		Composite authTitleComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		authTitleComp.setLayout(layout);
		authTitleComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label lTitle = new Label(authTitleComp, SWT.NONE);
		lTitle.setFont(TizenFonts.getBoldFont());
		lTitle.setText(Messages.CERT_MANAGER_AUTHOR_CERT);

		Composite distTitleComp = new Composite(parent, SWT.NONE);
		distTitleComp.setLayout(layout);
		distTitleComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		lTitle = new Label(distTitleComp, SWT.NONE);
		lTitle.setFont(TizenFonts.getBoldFont());
		lTitle.setText(Messages.CERT_MANAGER_DIST_CERT);
	}

	/**
	 * The CertificateComposite built without information is a placeholder; the first selection
	 * change disposes it.
	 */
	private void createAuthCertComposite(Composite parent) {
		authorComposite = createCertificateDeckComposite(parent);
		new CertificateComposite(authorComposite, SWT.NONE);
	}

	/**
	 * The composite is attached to all four deck edges, so it fills the deck. When an add button
	 * is wanted, it is centred and its listener gets this dialog and the deck.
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

		if (false == needAddButton)
			return;

		CertificateCustomButton btAdd = new CertificateCustomButton(composite,
				certificateImages.CERT_ADD[0],
				certificateImages.CERT_ADD[1],
				certificateImages.CERT_ADD[2],
				certificateImages.CERT_ADD[3]);

		GridData layoutData = new GridData(GridData.CENTER, GridData.CENTER, false,
				false);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		btAdd.setLayoutData(layoutData);

		btAdd.addMouseListener(new CertificateAdditionListener(this, parent));
	}

	/**
	 * The two distributor decks sit side by side with a 4-pixel gap.
	 */
	private void createDistCertComposite(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 4;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		distributor1Composite = createCertificateDeckComposite(composite);
		new CertificateComposite(distributor1Composite, SWT.NONE);

		distributor2Composite = createCertificateDeckComposite(composite);
		new CertificateComposite(distributor2Composite, SWT.NONE);
	}

	/**
	 * A white bordered deck with a 180 by 165 pixel size hint. FormLayout lets updateCertComposite
	 * pin the button row to the bottom edge independently of the certificate view.
	 */
	private Composite createCertificateDeckComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new FormLayout());
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = 165;
		layoutData.widthHint = 180;
		composite.setLayoutData(layoutData);

		composite
				.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		return composite;
	}

	/**
	 * Distributor decks get remove, edit and info buttons in three columns; the author deck gets
	 * edit and info in two. The remove button is also stored on the deck for the table's selection
	 * listener.
	 */
	private void createButtonComposite(final Composite parent, boolean isDistributor) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		// The row's top sits 30 pixels above the deck's bottom. For a 165-pixel deck the row spans
		// 135 to 165.
		formData.top = new FormAttachment(100, -30);
		formData.bottom = new FormAttachment(100);
		composite.setLayoutData(formData);

		Composite buttonComp = new Composite(composite, SWT.NONE);

		if (isDistributor) {
			layout = new GridLayout(3, false);
		} else {
			layout = new GridLayout(2, false);
		}
		layout.marginWidth = 10;
		layout.marginHeight = 0;
		layout.marginBottom = 10;
		layout.horizontalSpacing = 5;
		buttonComp.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_END);
		buttonComp.setLayoutData(layoutData);

		if (isDistributor) {
			CertificateCustomButton btDistRemove = new CertificateCustomButton(
					buttonComp, certificateImages.CERT_REMOVE[0],
					certificateImages.CERT_REMOVE[1],
					certificateImages.CERT_REMOVE[2],
					certificateImages.CERT_REMOVE[3]);

			btDistRemove.addMouseListener(new CertificateRemovalListener(this, parent));

			parent.setData("remove_button", btDistRemove);
		}

		CertificateCustomButton btEdit = new CertificateCustomButton(buttonComp,
				certificateImages.CERT_EDIT[0],
				certificateImages.CERT_EDIT[1],
				certificateImages.CERT_EDIT[2],
				certificateImages.CERT_EDIT[3]);

		btEdit.addMouseListener(new CertificateEditListener(this, parent, isDistributor));

		layoutData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		layoutData.grabExcessVerticalSpace = true;
		btEdit.setLayoutData(layoutData);

		CertificateCustomButton btInfo = new CertificateCustomButton(buttonComp,
				certificateImages.CERT_INFO[0],
				certificateImages.CERT_INFO[1],
				certificateImages.CERT_INFO[2],
				certificateImages.CERT_INFO[3]);

		btInfo.addMouseListener(new CertificateInfoListener(this, parent));

		layoutData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		layoutData.grabExcessVerticalSpace = true;
		btInfo.setLayoutData(layoutData);
	}

	/**
	 * Fills the table and chooses the active profile. With no profiles it sets the empty
	 * description, turns off remove and activate, and leaves the table without input, so the paint
	 * listener draws the placeholder.
	 */
	private void setInput() {
		if (profileList.size() == 0) {
			lDescription.setText(Messages.CERT_MANAGER_EMPTY_DESC);

			removeProfileButton.setEnabled(false);

			activeProfileButton.setEnabled(false);
			logger.trace("Profile list is empty");
			return;
		} else {
			lDescription.setText(Messages.CERT_MANAGER_DESC);

			// Activation is offered only when there is more than one profile to choose from.
			activeProfileButton.setEnabled(profileList.size() > 1);

			removeProfileButton.setEnabled(true);
		}

		String activeProfileName = SigningProfileUtil.getActiveProfileName();
		SigningProfile activeProfile = profileContainer
				.getProfileByName(activeProfileName);

		// If the stored name matches no profile, the first profile becomes active both in the
		// stored name and in the container. Only an empty container leaves no active profile.
		if (activeProfile == null) {
			SigningProfile firstProfile = profileContainer.getFirstProfile();

			if (firstProfile == null) {
				logger.trace("The first profile is empty");
				return;
			}

			SigningProfileUtil.setActiveProfileName(firstProfile.getProfileName());
			profileContainer.setActiveProfile(firstProfile);
			activeProfile = profileContainer.getActiveProfile();
		} else {
			profileContainer.setActiveProfile(activeProfile);
		}

		int activeProfileIndex = profileList.indexOf(activeProfile);

		profileTable.setInput(profileList);
		// The widget-level call picks the row. The viewer-level setSelection with reveal then
		// scrolls it into view and notifies the selection listener, which builds the decks.
		profileTable.getTable().setSelection(activeProfileIndex);
		profileTable.setSelection(profileTable.getSelection(), true);
	}

	/**
	 * Disposes the given composite and runs createContents on its parent, which rebuilds every
	 * widget field and calls setInput again.
	 */
	private void changeMainComposite(Composite composite) {
		Composite parent = composite.getParent();
		composite.dispose();
		createContents(parent);
		parent.layout(true, true);
	}

	/**
	 * The key type is always the p12 type. The location and password come straight from the
	 * profile item.
	 */
	final CertificateInformation getCertificateInformation(SigningProfileItem item) {
		String keyType = Certification.KeyExtension.p12.getKeyType();
		return new CertificateInformation(item.getKeyLocation(), keyType,
				item.getPassword());
	}

	/**
	 * The container and the list are replaced together, so the list always comes from the current
	 * container.
	 */
	private void updateProfileListFromFile() {
		profileContainer = SigningProfileUtil.getProfileContainerFromFile();
		profileList = profileContainer.getProfiles();
	}

	/**
	 * Does nothing without a selection. The profile is matched by identity and only its name is
	 * stored; the container's active profile is updated later, in close(). refresh() reruns the
	 * label provider so the active icon moves.
	 */
	private void setActiveProfile() {
		TableItem[] items = profileTable.getTable().getSelection();
		if (items.length < 1)
			return;

		SigningProfile selectedProfile = (SigningProfile) items[0].getData();

		for (TableItem item : profileTable.getTable().getItems()) {
			SigningProfile profile = (SigningProfile) item.getData();
			if (profile == selectedProfile) {
				SigningProfileUtil.setActiveProfileName(profile.getProfileName());
			}
		}

		profileTable.refresh();
	}

	/**
	 * Window's shell-close handling also calls close(), so the container is written on that path
	 * as well as from the Close button. The container's active profile is synced first, except
	 * when the list is empty.
	 */
	@Override
	public boolean close() {
		if (!profileList.isEmpty()) {
			String activeProfileName = SigningProfileUtil.getActiveProfileName();
			SigningProfile activeProfile = profileContainer
					.getProfileByName(activeProfileName);
			profileContainer.setActiveProfile(activeProfile);
		}
		SigningProfileUtil.writeProfilesToFile(profileContainer);
		logger.trace("Security preferences was saved");
		return super.close();
	}
}
