/*
 * Wizard page where the user either types a new signing profile name or picks an existing profile
 * from a list. When the page becomes the selected one, pageChanged reloads the list from the saved
 * profile container. The list keeps only profiles whose item-0 key store names the CA division
 * chosen on the device page, plus those with no readable CA. The radio listeners, the text's
 * modify listener and list loading all end in validate, which turns Next on or off.
 * getProfileName, setActive, existAuthor and getCertificateName then read the final choice.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.CertificateTextModifyListener;
import org.ixvanix.common.sign.ui.validator.CertificateProfileValidator;
import org.ixvanix.common.sign.ui.validator.ICertificateValidator;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;

public class ProfileSelectionPage  extends CertificateBaseWizardPage
									implements IPageChangedListener{
	/**
	 * Maximum number of characters the new-profile text box accepts, applied through setTextLimit.
	 */
	final int PROFILE_NAME_LENGTH = 255;

	private Button btnCreation;
	private Button btnSelection;

	private Text txtProfile;
	private List lstProfile;

	@SuppressWarnings("deprecation")
	protected ProfileSelectionPage(String pageName) {
		super(pageName);
		setTitle(Messages.ProfileSelectionPage_Title);
		setDescription(Messages.ProfileSelectionPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FormLayout());

		FormData creationData = new FormData();
		creationData.left = new FormAttachment(0, 30);
		creationData.right = new FormAttachment(100, -30);
		creationData.top = new FormAttachment(0, 24);

		Composite cmpCreation = new Composite(control, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 6;
		cmpCreation.setLayout(gl);
		cmpCreation.setLayoutData(creationData);

		btnCreation = new Button(cmpCreation, SWT.RADIO);
		btnCreation.setFont(TizenFonts.getBoldFont());
		btnCreation.setText(Messages.ProfileSelectionPage_Creation);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		btnCreation.setLayoutData(gd);
		btnCreation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The two radios sit in different composites, so SWT does not group them; each
				// selection listener clears the other radio by hand.
				btnSelection.setSelection(false);
				txtProfile.setEnabled(true);
				@SuppressWarnings("hiding")
				Event event = new Event();
				event.widget = txtProfile;
				txtProfile.notifyListeners(SWT.Modify, event);

				lstProfile.setEnabled(false);

			}
		});

		Composite cmpText = new Composite(cmpCreation, SWT.NONE);
		gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 5;
		GridData layoutData = new GridData();
		layoutData.horizontalIndent = 22;
		cmpText.setLayout(gl);
		cmpText.setLayoutData(layoutData);

		txtProfile = new Text(cmpText, SWT.BORDER);
		txtProfile.setMessage(Messages.ProfileSelectionPage_Guide);
		txtProfile.setTextLimit(PROFILE_NAME_LENGTH);
		layoutData = new GridData();
		layoutData.widthHint = 400;
		txtProfile.setLayoutData(layoutData);

		Label lbError = createErrorLabel(cmpText);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalIndent = 10;
		lbError.setLayoutData(layoutData);

		// The error label and an error flag travel with the text widget as data. The flag starts
		// true, so validate keeps Next off until something sets it false.
		txtProfile.setData("label", lbError); //$NON-NLS-1$
		txtProfile.setData("error", true); //$NON-NLS-1$

		txtProfile.addModifyListener(new InternalTextModifyListener(new CertificateProfileValidator()));

		FormData selectionData = new FormData();
		selectionData.left = new FormAttachment(0, 30);
		selectionData.right = new FormAttachment(100, -30);
		// Anchored 33 pixels below the creation block so the two groups stack vertically.
		selectionData.top = new FormAttachment(cmpCreation, 33);

		Composite cmpSelection = new Composite(control, SWT.NONE);
		gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 6;
		cmpSelection.setLayout(gl);
		cmpSelection.setLayoutData(selectionData);

		btnSelection = new Button(cmpSelection, SWT.RADIO);
		btnSelection.setFont(TizenFonts.getBoldFont());
		btnSelection.setText(Messages.ProfileSelectionPage_Selection);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		btnSelection.setLayoutData(gd);
		btnSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnCreation.setSelection(false);
				txtProfile.setEnabled(false);
				lstProfile.setEnabled(true);

				// Switching to the list checks Next against the current list selection instead of
				// the text's error flag.
				validate();
			}
		});

		lstProfile = new List(cmpSelection, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData listData = new GridData();
		listData.horizontalIndent = 22;
		listData.widthHint = 380;
		listData.heightHint = 74;
		lstProfile.setLayoutData(listData);

		// Creation mode is the default: its radio is on and the list stays disabled until the
		// selection radio is chosen.
		btnCreation.setSelection(true);
		lstProfile.setEnabled(false);

		setControl(control);
	}

	/**
	 * Rebuilds the list from the profile file. i counts only profiles that pass the filter, so
	 * select is an index into the shown list. Example: profiles A (other OU), B (matching OU) and
	 * C (no CA, active) give [B, "C (Active)"] with select 1; when no listed profile is active,
	 * select stays 0.
	 */
	public void loadProfile(String divisionName) {
		ArrayList<String> profileNames = new ArrayList<String>();

		SigningProfileContainer profileContainer = SigningProfileUtil.getProfileContainerFromFile();
		String activeProfileName = SigningProfileUtil.getActiveProfileName();

		int i = -1;
		int select = 0;
		for (SigningProfile profile : profileContainer.getProfiles()) {
			String ca = getCaProfile(profile, 0);
			if(ca.equals(divisionName) || StringUtil.isEmpty(ca)) {
				i++;
				String profileName = profile.getProfileName();
				if (profileName.equals(activeProfileName)) {
					// The suffix marks the active profile in the list; getProfileName removes it
					// again by splitting on spaces.
					profileName += " (Active)";
					select = i;
				}
				profileNames.add(profileName);
			}
		}

		lstProfile.setItems(profileNames.toArray(new String[0]));
		lstProfile.setSelection(select);

		validate();
	}

	/**
	 * Opens the profile item's PKCS12 key store with the item's stored password, takes the first
	 * alias, and reads the OU of the second certificate in that alias's chain. Returns "" when the
	 * item is absent or loading throws any of the caught exceptions; the stream is closed in every
	 * case.
	 */
	public String getCaProfile(SigningProfile profile, int profileItemType) {
		SigningProfileItem profileItem = profile.getProfileItem(profileItemType);

		if (profileItem == null) {
			return ""; //$NON-NLS-1$
		}

		String p12Path = profileItem.getKeyLocation();
		char[] passwd = profileItem.getPassword();

		InputStream is = null;

		try {
			File p12File = new File(p12Path);

			is = new FileInputStream(p12File);

			KeyStore p12 = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
			p12.load(is, passwd);

			java.util.Enumeration<String> aliases = p12.aliases();
			String alias = aliases.nextElement();

			// Index 1 is the certificate after the first entry of the chain, and its subject
			// supplies the OU.
			X509Certificate ca = (X509Certificate) p12.getCertificateChain(alias)[1];
			X500Name caX500Name = new X500Name(ca.getSubjectX500Principal().getName());

			return getValue(caX500Name, BCStyle.OU);
		} catch (KeyStoreException e) {
			return ""; //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			return ""; //$NON-NLS-1$
		} catch (CertificateException e) {
			return ""; //$NON-NLS-1$
		} catch (IOException e) {
			return ""; //$NON-NLS-1$
		} finally {
			IOUtil.tryClose(is);
		}
	}

	/**
	 * Returns the value of the first attribute in the first RDN of the given type, e.g. "Sales"
	 * for an OU=Sales entry, or "" when the name has no such RDN.
	 */
	private String getValue(X500Name x500Name, ASN1ObjectIdentifier type) {
		RDN[] rdns = x500Name.getRDNs(type);
		if (rdns.length != 0) {
			AttributeTypeAndValue atv = rdns[0].getFirst();
			if (atv == null) {
				return ""; //$NON-NLS-1$
			} else {
				return atv.getValue().toString();
			}
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Answers with the base page's bCanNextPage flag instead of the default page-complete check.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return bCanNextPage;
	}

	/**
	 * Creation mode relies on the text widget's "error" flag. Selection mode fails when nothing is
	 * selected or when reading the selection throws. Any failure disables Next and returns early.
	 */
	private void validate() {
		boolean fieldError = false;

		if (btnCreation.getSelection()) {
			fieldError = ((Boolean) txtProfile.getData("error")).booleanValue(); //$NON-NLS-1$
		} else {
			fieldError = lstProfile.getSelectionCount() == 0;
			if (!fieldError) {
				try {
					lstProfile.getSelection();
				} catch (Exception e) {
					fieldError = true;
				}
			}
		}

		if (fieldError) {
			enableNextPage(false);
			return;
		}

		enableNextPage(true);
	}

	/**
	 * Extends the shared certificate text listener so that each edit runs the base handling first
	 * and validate after it.
	 */
	private class InternalTextModifyListener extends CertificateTextModifyListener {
		public InternalTextModifyListener(ICertificateValidator certificateValidator) {
			super(certificateValidator);
		}

		@Override
		public void modifyText(ModifyEvent e) {
			super.modifyText(e);
			validate();
		}
	}

	public boolean isSelectedNewCreation() {
		return btnCreation.getSelection();
	}

	/**
	 * In selection mode, returns the chosen item cut at its first space, so "work (Active)"
	 * becomes "work". It returns null when nothing is selected, reading fails or the result is
	 * empty. In creation mode, it returns the typed text unchanged, which may be empty.
	 */
	public String getProfileName() {
		if (btnSelection.getSelection()) {
			String[] selection;

			try {
				selection = lstProfile.getSelection();
				if (selection.length == 0) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

			String profileName = selection[0];

			// strip the " (Active)" suffix
			String[] split = profileName.split(" ");
			profileName = split[0];

			if(StringUtil.isEmpty(profileName)) {
				return null;
			}

			return profileName;
		}

		return txtProfile.getText();
	}

	/**
	 * Passes whatever getProfileName returns, null included, as the active profile name.
	 */
	public void setActive() {
		SigningProfileUtil.setActiveProfileName(getProfileName());
	}

	/**
	 * True when the author key store file exists in the folder named after the current profile
	 * under the store path.
	 */
	public boolean existAuthor() {

		IPath authorPath = CertConstant.STORE_PATH.append(getProfileName());
		File f = authorPath.append(CertConstant.AUTHOR_P12).toFile();

		return f.exists();
	}

	/**
	 * File name of the key file of profile item targetType (0 author, 1 distributor), or "" when the
	 * profile, the item or the file is missing.
	 */
	public String getCertificateName(int targetType) {

		String profileName = getProfileName();

		// The container is read from file again on each call, so the answer follows the saved
		// profiles rather than the list on screen.
		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();

		SigningProfile profile = container.getProfileByName(profileName);

		if (profile != null) {
			SigningProfileItem profileItem = profile.getProfileItem(targetType);

			if (profileItem != null) {
				String profilePath = profileItem.getKeyLocation();
				File profileFile = new File(profilePath);

				if (profileFile.exists()) {
					return profileFile.getName();
				}
			}
		}

		return ""; //$NON-NLS-1$
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		CertificateBaseWizardPage page = (CertificateBaseWizardPage)event.getSelectedPage();

		// Only the selection of this page triggers a reload, filtered by the division the device
		// selection page reports; other page changes are ignored.
		if(page == this) {
			String caOu = ((CertificateCreationWizard)getWizard()).deviceSelectionPage.getDivisionName();
			loadProfile(caOu);
		}
	}

}
