package org.ixvanix.common.ui.wizards.project.template.pages;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.core.application.ProfileInfo;

/**
 * The wizard page that chooses the platform (a profile of the installed SDK, at its latest
 * version).
 */
public class PlatformSelectionPage extends WizardPage {

	private final List<ProfileInfo> profiles = ProfileInfo.getInstalledProfiles();

	private ProfileInfo selectedProfile;

	public PlatformSelectionPage() {
		super("platformSelection"); //$NON-NLS-1$
		setTitle("Platform");
		setDescription("Select the platform of the new project.");
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		ListViewer viewer = new ListViewer(parent, SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(LabelProvider.createTextProvider(element -> ((ProfileInfo) element).getLatestPlatformName()));
		viewer.setInput(profiles);
		viewer.addSelectionChangedListener(event -> {
			selectedProfile = (ProfileInfo) event.getStructuredSelection().getFirstElement();
			setPageComplete(selectedProfile != null);
		});
		if (profiles.isEmpty()) {
			setMessage("No platform is installed.", IMessageProvider.WARNING);
		}
		setControl(viewer.getControl());
	}

	public ProfileInfo getSelectedProfile() {
		return selectedProfile;
	}
}
