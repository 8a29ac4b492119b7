/*
 * Runs the multi-page wizard that sets up a signing profile: the user picks a device type and a
 * profile, makes, reuses or imports an author certificate, then makes or picks a distributor
 * certificate. getNextPage is the hub. For each transition it chooses the page that follows, fills
 * that page from earlier choices, and starts generation through createAuthor and createDistributor
 * or storage through registerProfile. The creationNotInProgress flag is shared by getNextPage and
 * both create methods. bCanFinish is turned on by distributor creation, by a declined distributor
 * replacement, or when the Finish permission is set elsewhere. performCancel undoes a profile made
 * in this run that has no item at slot 1 yet.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.util.CertificateGenerator;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.StringUtil;

@SuppressWarnings({ "nls", "restriction" })
public class CertificateCreationWizard extends Wizard implements
		IPageChangedListener {
	// Page names given to each page constructor; the flow below compares page objects, never these
	// strings.
	private static final String DEVICE_SELECTION_PAGE = "p1"; //$NON-NLS-1$
	private static final String PROFILE_SELECTION_PAGE = "p2"; //$NON-NLS-1$
	private static final String AUTHOR_SELECTION_PAGE = "p3-1"; //$NON-NLS-1$
	private static final String AUTHOR_CREATION_PAGE = "p3-2"; //$NON-NLS-1$
	private static final String AUTHOR_COMPLETION_PAGE = "p3-3"; //$NON-NLS-1$
	private static final String AUTHOR_IMPORT_PAGE = "p3-4"; //$NON-NLS-1$
	private static final String DISTRIBUTOR_SELECTION_PAGE = "p4"; //$NON-NLS-1$
	private static final String DISTRIBUTOR_CREATION_PAGE = "p4-1"; //$NON-NLS-1$
	private static final String DISTRIBUTOR_COMPLETION_PAGE = "p4-2"; //$NON-NLS-1$

	// Navigator step indices. Several pages share one step: author selection, creation, import and
	// completion all map to 2, so the navigator keeps one step lit across them.
	private static final int SELECT_DEVICE_NAVI_IDX = 0;
	private static final int CERTIFICATE_PROFILE_NAVI_IDX = 1;
	private static final int AUTHOR_CERTIFICATE_NAVI_IDX = 2;
	private static final int DISTRIBUTOR_CERTIFICATE_NAVI_IDX = 3;

	// Returned by canFinish. The dialog's backPressed resets it to false, so going back always
	// withdraws Finish.
	private boolean bCanFinish = false;
	// False only while createAuthor or createDistributor runs. getNextPage checks it, so a Next
	// request during generation just advances instead of starting a second generation.
	private boolean creationNotInProgress = true;
	private CertificateCreationWizardDialog wizardDialog;
	// Sign-in data from the last accepted SigninDialog, passed into the next one; null until the
	// first sign-in.
	private AccessInfo accessInfo = null;
	// Page shown before the current one, used by pageChanged to detect leaving the distributor
	// creation page.
	private IWizardPage recentPage = null;

	public DeviceSelectionPage deviceSelectionPage;
	public ProfileSelectionPage profileSelectionPage;
	public AuthorSelectionPage authorSelectionPage;
	public AuthorCreationPage authorCreationPage;
	public AuthorImportPage authorImportPage;
	public AuthorCompletionPage authorCompletionPage;
	public DistributorSelectionPage distributorSelectionPage;
	public DistributorCreationPage distributorCreationPage;
	public DistributorCompletionPage distributorCompletionPage;

	protected SigningProfileContainer container = SigningProfileUtil
			.getProfileContainerFromFile();
	protected SigningProfileContainer loadedContainer = SigningProfileUtil
			.getProfileContainerFromFile();

	@Override
	public void addPages() {
		deviceSelectionPage = new DeviceSelectionPage(DEVICE_SELECTION_PAGE);
		deviceSelectionPage.setNavigationIndex(SELECT_DEVICE_NAVI_IDX);

		profileSelectionPage = new ProfileSelectionPage(PROFILE_SELECTION_PAGE);
		profileSelectionPage.setNavigationIndex(CERTIFICATE_PROFILE_NAVI_IDX);

		authorSelectionPage = new AuthorSelectionPage(AUTHOR_SELECTION_PAGE);
		authorSelectionPage.setNavigationIndex(AUTHOR_CERTIFICATE_NAVI_IDX);

		authorCreationPage = new AuthorCreationPage(AUTHOR_CREATION_PAGE);
		authorCreationPage.setNavigationIndex(AUTHOR_CERTIFICATE_NAVI_IDX);

		authorImportPage = new AuthorImportPage(AUTHOR_IMPORT_PAGE);
		authorImportPage.setNavigationIndex(AUTHOR_CERTIFICATE_NAVI_IDX);

		authorCompletionPage = new AuthorCompletionPage(AUTHOR_COMPLETION_PAGE);
		authorCompletionPage
				.setNavigationIndex(AUTHOR_CERTIFICATE_NAVI_IDX);

		distributorSelectionPage = new DistributorSelectionPage(
				DISTRIBUTOR_SELECTION_PAGE);
		distributorSelectionPage
				.setNavigationIndex(DISTRIBUTOR_CERTIFICATE_NAVI_IDX);

		distributorCreationPage = new DistributorCreationPage(
				DISTRIBUTOR_CREATION_PAGE);
		distributorCreationPage
				.setNavigationIndex(DISTRIBUTOR_CERTIFICATE_NAVI_IDX);

		distributorCompletionPage = new DistributorCompletionPage(
				DISTRIBUTOR_COMPLETION_PAGE);
		distributorCompletionPage
				.setNavigationIndex(DISTRIBUTOR_CERTIFICATE_NAVI_IDX);

		// Add order fixes the default successor returned by super.getNextPage. Import comes after
		// completion, so the import page is reached only through the explicit return below, and
		// from import the default next page is distributor selection.
		addPage(deviceSelectionPage);
		addPage(profileSelectionPage);
		addPage(authorSelectionPage);
		addPage(authorCreationPage);
		addPage(authorCompletionPage);
		addPage(authorImportPage);
		addPage(distributorSelectionPage);
		addPage(distributorCreationPage);
		addPage(distributorCompletionPage);

		// The cast requires this wizard to be opened in a CertificateCreationWizardDialog.
		wizardDialog = (CertificateCreationWizardDialog) getContainer();
		wizardDialog.addPageChangedListener(this);
		// One label for each navigation index, 0 to 3.
		wizardDialog.setNavigationString(new String[] { "Device Type",
				"Certificate Profile", "Author Certificate",
				"Distributor Certificate" });
	}

	@Override
	public String getWindowTitle() {
		return Messages.TizenSigningWizard_Title;
	}

	@Override
	public boolean canFinish() {
		return bCanFinish;
	}

	public void setCanFinish(boolean canFinish) {
		this.bCanFinish = canFinish;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Starts from the add-order successor and overrides it case by case; returning page keeps
		// the wizard on the current page.
		IWizardPage nextPage = super.getNextPage(page);
		// On entering the profile page, profiles are loaded for the chosen division ("Mobile" or
		// "VD") and the distributor creation page is reset.
		if (nextPage == profileSelectionPage) {
			profileSelectionPage.loadProfile(deviceSelectionPage
					.getDivisionName());

			distributorCreationPage.initialize();
		} else if (nextPage == authorCreationPage) {
			boolean isNewCreation = authorSelectionPage.isSelectedNewCreation();
			authorCreationPage.setModifyMode(!isNewCreation);

			if (isNewCreation) {
				authorCreationPage.clearInfo();
				return nextPage;
			}
			if (authorSelectionPage.isSelectedImport()) {
				return authorImportPage;
			}

			String[] infoList = authorSelectionPage.getInfoList();
			// A null info list means the existing author data could not be read, so the user stays
			// on author selection. Element 0 is used in the page description.
			if (infoList == null) {
				return page;
			}
			
			String password = authorSelectionPage.getPassword();
			authorCreationPage.putInfo(infoList, password);
			authorCreationPage.setDescription(Messages.bind(
							Messages.AuthorCreationPage_Description_Existing,
							infoList[0]));
		}

		// This second block works on the page being left and may replace the nextPage chosen
		// above; the early returns above skip it.
		if (page == profileSelectionPage) {
			// The user is asked only for an existing profile that already has a certificate name
			// at slot 0. Yes continues to the author pages; No jumps straight to distributor
			// selection.
			if (!profileSelectionPage.isSelectedNewCreation()
					&& !StringUtil.isEmpty(profileSelectionPage
							.getCertificateName(0))) {
				if (MessageDialog.openQuestion(getShell(),
						profileSelectionPage.getTitle(),
						Messages.ProfileSelectionPage_Info_ExistAuthor)) {
					return nextPage;
				} else {
					return distributorSelectionPage;
				}
			}
		} else if (page == authorImportPage) {
			// A failed password check keeps the user on import. On success, the imported key
			// becomes item 0 of the profile before distributor selection is revalidated.
			if (!authorImportPage.passwordCheck()) {
				return page;
			}
			if (nextPage == null) {
				return page;
			}
			String keyPath = authorImportPage.getCertPath();
			String password = authorImportPage.getPassword();

			registerProfile(keyPath, password, 0);
			distributorSelectionPage.validate();
		} else if (page == authorCreationPage) {
			// While generation is running, this just advances.
			if (!creationNotInProgress) {
				return nextPage;
			}
			// With the one-password option, the author password is carried into distributor
			// creation. Without it the distributor password is cleared, so the user types one.
			if (authorCreationPage.isOnePassChecked()) {
				distributorCreationPage.setPassword(authorCreationPage
						.getPassword());
			} else {
				distributorCreationPage.setPassword(""); //$NON-NLS-1$
			}
			
			// A cancelled sign-in or a failed generation keeps the user on this page.
			if (false == createAuthor()) {
				return page;
			}
		} else if (page == distributorCreationPage) {
			if (!creationNotInProgress) {
				return nextPage;
			}
			
			if (false == createDistributor()) {
				return page;
			}
			
			// Finish appears only after the distributor step succeeds, including the accepted
			// no-DUID default in createDistributor.
			this.setCanFinish(true);
		} else if (page == authorCompletionPage) {
			// On leaving author completion, the distributor name at slot 1 is checked. For the
			// default or the P12 distributor the user is asked whether to replace it. No enables
			// Finish and stays here; update redraws the buttons without a page change. All other
			// paths go to distributor selection, not to the add-order successor.
			authorCompletionPage.backup();

			String distributor = profileSelectionPage
					.getCertificateName(1);
			String profileName = profileSelectionPage.getProfileName();
			if (distributor.equals(DistributorCompletionPage.DEFAULT_DISTRIBUTOR)) {
				if (!MessageDialog.openQuestion(
						getShell(),
						authorCompletionPage.getTitle(),
						Messages
								.bind(
										Messages.AuthorCompletionPage_Info_ExistDefaultDistributor,
										profileName))) {
					this.setCanFinish(true);
					wizardDialog.update();
					return page;
				}
			} else if (distributor.equals(CertConstant.DISTRIBUTOR_P12
					.toString())) {
				if (!MessageDialog.openQuestion(getShell(),
						authorCompletionPage.getTitle(), Messages.bind(
								Messages.AuthorCompletionPage_Info_ExistDistributor,
								profileName))) {
					this.setCanFinish(true);
					wizardDialog.update();
					return page;
				}
			}
			distributorSelectionPage.validate();
			return distributorSelectionPage;
		}

		return nextPage;
	}

	// A rollback happens only when the profile was newly created in this run and, in the store
	// file reread here, has no item at slot 1. Answering No returns false, so the wizard stays
	// open and nothing is removed.
	public boolean performCancel() {
		String profileName = profileSelectionPage.getProfileName();
		boolean newProfile = profileSelectionPage.isSelectedNewCreation();

		if (!StringUtil.isEmpty(profileName)) {

			SigningProfileContainer container = SigningProfileUtil
					.getProfileContainerFromFile();
			SigningProfile profile = container.getProfileByName(profileName);
			if (profile != null && newProfile) {
				SigningProfileItem item = profile
						.getProfileItem(1);
				if (item == null) {
					if (!MessageDialog
							.openQuestion(
									getShell(),
									Messages.TizenSigningWizard_Title,
									"Are you sure you want to cancel the certificate profile creation and lose the work you already did?")) {
						return false;
					}
					container.removeProfile(profile);
					SigningProfileUtil.writeProfilesToFile(container);

					// Deletes the profile's store directory. removeDirectory moves the author key
					// file out to a time-stamped backup before deleting.
					removeDirectory(CertConstant.STORE_PATH.append(profileName)
							.toFile());
				}
			}
		}

		return super.performCancel();
	}

	@Override
	public boolean performFinish() {
		// Finishing from distributor selection stores the chosen key as item 1. Finishing from any
		// other page registers nothing here.
		IWizardPage page = wizardDialog.getCurrentPage();
		if (page == distributorSelectionPage) {
			if (!distributorSelectionPage.passwordCheck()) {
				return false;
			}

			String keyPath = distributorSelectionPage.getPath();
			String password = distributorSelectionPage.getPassword();

			registerProfile(keyPath, password, 1);
		}

		MessageDialog.openInformation(getShell(),
				Messages.TizenSigningWizard_Title,
				"Your new certificate profile has been successfully created. This certificate profile has been set as active.");

		profileSelectionPage.setActive();
		return true;
	}

	@Override
	public boolean needsProgressMonitor() {
		return true;
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		CertificateBaseWizardPage page = (CertificateBaseWizardPage) event
				.getSelectedPage();

		wizardDialog.setNavigatorCurrentPage(page.getNavigationIndex());
		wizardDialog.redrawNavigator();

		if (page == distributorCreationPage) {
			wizardDialog.getShell().setSize(680, 663);
		} else if (recentPage == distributorCreationPage) {
			wizardDialog.getShell().setSize(680, 445);
		}
		recentPage = page;
	}

	// Shows the sign-in dialog with the previous access info. OK stores the new info and returns
	// true; any other result leaves accessInfo as it was and returns false.
	private boolean loadAccessInfo() {
		SigninDialog dialog = new SigninDialog(getShell(), accessInfo);
		int result = dialog.open();
		if (result == Dialog.OK) {
			accessInfo = dialog.getAccessInfo();
			return true;
		}

		return false;
	}
	// Deletes a directory tree depth first. A missing path, a plain file or a null listing is
	// ignored, and delete results are not checked. A file named like the author key is first
	// renamed to a backup, so its following delete finds nothing when the rename succeeded.
	private void removeDirectory(File path) {
		if (!path.exists()) {
			return;
		}

		if (!path.isDirectory()) {
			return;
		}

		File[] files = path.listFiles();
		if (files == null) {
			return;
		}

		for (File file : files) {
			if (file.isDirectory()) {
				removeDirectory(file);
			} else {
				if (file.getName().equals(CertConstant.AUTHOR_P12.toString())) {
					backupFile(file);
				}
				file.delete();
			}
		}
		path.delete();
	}

	// The copy goes to STORE_PATH, outside the profile directory, so it survives removeDirectory.
	// The suffix is a 14-digit time stamp whose HH is the 24-hour field.
	private void backupFile(File file) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
		String time = formatter.format(new Date()); 
		String newName = CertConstant.STORE_PATH.append(
				CertConstant.AUTHOR_P12).toString()
				+ "_bak_" + time; //$NON-NLS-1$
		File newNameFile = new File(newName);
		file.renameTo(newNameFile);
	}

	// Stores keyPath and password in item ordinal of the profile named on the profile page: 0 for
	// an imported author key, 1 for a distributor. The profile is created if it does not exist. CA
	// paths are emptied and an empty item 2 is ensured. The container is reread from file and
	// written back at once, so the change persists even if the wizard is later cancelled.
	private void registerProfile(String keyPath, String password, int ordinal) {
		String profileName = profileSelectionPage.getProfileName();
		SigningProfileContainer container = SigningProfileUtil
				.getProfileContainerFromFile();
		SigningProfile defaultProfile = container
				.getProfileByName(profileName);
		if (defaultProfile == null) {
			defaultProfile = new SigningProfile(profileName);
			defaultProfile.createProfileItem(ordinal, keyPath, password,
					"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			defaultProfile
					.createEmptyProfileItem(2);
			container.addProfile(defaultProfile);
		} else {
			SigningProfileItem item = defaultProfile.getProfileItem(ordinal);
			if (item == null) {
				defaultProfile.createProfileItem(ordinal, keyPath, password,
						"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				item.setKeyLocation(keyPath);
				item.setPassword(password.toCharArray());
				item.setCAPath(""); //$NON-NLS-1$
				item.setRootCAPath(""); //$NON-NLS-1$
				defaultProfile.setProfileItem(ordinal, item);
			}
			defaultProfile
					.createEmptyProfileItem(2);
		}
		SigningProfileUtil.writeProfilesToFile(container);
	}

	// Signs in and then generates the author certificate. New creation takes the password from the
	// creation page and no existing file. Otherwise the selection page supplies both password and
	// existing path. The info list always comes from the creation page. The store path reaches the
	// completion page even when generate fails, and the flag is reset on every exit.
	private boolean createAuthor() {
		this.creationNotInProgress = false;

		String profileName = profileSelectionPage.getProfileName();
		String password = null;
		String path = null;
		String[] infoList = null;

		if (!loadAccessInfo()) {
			this.creationNotInProgress = true;
			return false;
		}

		if (authorSelectionPage.isSelectedNewCreation()) {
			password = authorCreationPage.getPassword();
		} else {
			password = authorSelectionPage.getPassword();
			path = authorSelectionPage.getPath();
		}
		infoList = authorCreationPage.getInfoList();

		CertificateGenerator generator = new CertificateGenerator.Builder(
				profileName, password, this.accessInfo).setExistingFile(path)
				.setInfoList(infoList).setVDMode(
						this.deviceSelectionPage.isTVSelected()).build();

		boolean result = generator.generate();
		authorCompletionPage.setPath(generator.getStorePath().toString());
		this.creationNotInProgress = true;
		return result;
	}

	private boolean createDistributor() {
		this.creationNotInProgress = false;

		String profileName = profileSelectionPage.getProfileName();
		String password = distributorCreationPage.getPassword();
		String[] duidList = distributorCreationPage.getSelectedDuid();

		// A null DUID list fails at once, before any sign-in.
		if (duidList == null) {
			this.creationNotInProgress = true;
			return false;
		}

		// An empty list skips sign-in and generation. Confirming sets the default distributor on
		// the completion page and counts as success; declining stays on the page.
		if (duidList.length == 0) {
			this.creationNotInProgress = true;

			boolean result = MessageDialog.openConfirm(getShell(),
					distributorCreationPage.getTitle(),
					Messages.DistributorCreationPage_Info_NoDuid);

			if (result) {
				distributorCompletionPage.setDefault();
				return true;
			} else {
				return false;
			}
		}

		if (!loadAccessInfo()) {
			this.creationNotInProgress = true;
			return false;
		}

		// Privilege, device mode and DUIDs decide the distributor certificate. The store path goes
		// to the completion page whatever generate returns.
		CertificateGenerator generator = new CertificateGenerator.Builder(
				profileName, password, this.accessInfo).setPrivilege(
				distributorCreationPage.getPrivilege()).setVDMode(
				this.deviceSelectionPage.isTVSelected()).setDuidList(duidList)
				.build();

		boolean result = generator.generate();
		distributorCompletionPage.setPath(generator.getStorePath().toString());
		this.creationNotInProgress = true;
		return result;
	}
}
