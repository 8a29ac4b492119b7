/*
 * Builds a sample-project wizard on top of the template-project wizard, keeping its platform and
 * app-type pages but putting sample-specific pages in the template and property slots. The
 * constructor sets the title and help state. addPages fills four page fields that the superclass
 * holds. initPageNavigator labels those same four steps.
 */
package org.ixvanix.common.ui.wizards.project.sample;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.ui.wizards.project.message.Messages;
import org.ixvanix.common.ui.wizards.project.sample.pages.SampleProjectPropertyPage;
import org.ixvanix.common.ui.wizards.project.sample.pages.SampleSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;
import org.ixvanix.common.ui.wizards.project.template.pages.AppTypeSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.pages.PlatformSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.widgets.PageNavigator;

/**
 * Custom wizard for new tizen sample project
 */
public class TizenNewSampleProjectWizard extends TizenNewTemplateProjectWizard
		implements IExecutableExtension {

	/**
	 * Constructor for TizenNewSampleProjectWizard.
	 */
	public TizenNewSampleProjectWizard() {
		super();
		setWindowTitle(Messages.WIZARD_TITLE_SAMPLE);
		// The call is static on TrayDialog, so it turns off the help button for every tray dialog
		// opened afterwards, not only this wizard.
		TrayDialog.setDialogHelpAvailable(false);
	}

	/**
	 * Adding the pages to the wizard.
	 */
	@Override
	public void addPages() {
		// Pages are visited in the order they are added, and that order must match the navigator
		// labels below.
		addPage( platformSelectionPage = new PlatformSelectionPage() );
		addPage( appTypeSelectionPage = new AppTypeSelectionPage() );
		addPage( templateSelectionPage = new SampleSelectionPage() );
		addPage( projectPropertyPage = new SampleProjectPropertyPage() );
	}

	@Override
	protected boolean isSameWizard(IWizard wizard) {
		// Uses instanceof, so any subclass of this wizard also counts as the same wizard.
		return wizard instanceof TizenNewSampleProjectWizard;
	}

	@Override
	protected void initPageNavigator(Composite contentsComp) {
		// Each of the four labels names one page, in the order addPages adds them.
		pageNavigator = new PageNavigator(
				contentsComp,
				new String[] {
						Messages.PAGE_NAVI_PLATFORM,
						Messages.PAGE_NAVI_APP_TYPE,
						Messages.PAGE_NAVI_SAMPLE,
						Messages.PAGE_NAVI_PROJECT }
				);
	}
}
