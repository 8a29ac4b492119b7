package org.ixvanix.common.ui.wizards.project;

import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.TizenTemplateLoader;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.project.template.pages.TemplateSelectionPage;

/**
 * Builds the sample model of a platform and app type in the background and hands it to the page
 * on the UI thread.
 */
public class TizenProjectWizardThread extends Thread {

	private TemplateSelectionPage page;

	private ProfileInfo profile;

	private String appType;

	private Display display;

	public TizenProjectWizardThread() {
		super("Sample model"); //$NON-NLS-1$
		setDaemon(true);
	}

	/** Starts the build; to be called on the UI thread. */
	public void createWizardTemplateModel(TemplateSelectionPage page, ProfileInfo profile, String appType) {
		this.page = page;
		this.profile = profile;
		this.appType = appType;
		this.display = Display.getCurrent();
		start();
	}

	@Override
	public void run() {
		Category model = new TizenTemplateLoader(appType, page.getWizardItemType().getTabType()).loadSampleModel(profile);
		display.asyncExec(() -> {
			if (page.getControl() != null && !page.getControl().isDisposed()) {
				page.addTemplateModel(model);
			}
		});
	}
}
