package org.ixvanix.common.ui.wizards.project.template.pages;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.project.TizenWizardItemType;
import org.ixvanix.common.ui.wizards.project.sample.widgets.ImageSlider;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;

/**
 * The wizard page that offers the templates of the platform and app type chosen on the pages
 * before, with an info panel on the chosen one. The model is kept per "<platform>-<appType>" node.
 */
public abstract class TemplateSelectionPage extends WizardPage {

	protected TizenWizardItemType wizardItemType;

	protected Template template;

	protected final Category templateModel = new Category(""); //$NON-NLS-1$

	protected ScrolledComposite infoSc;

	protected Composite infoComp;

	protected Composite etcComp;

	protected Composite descComp;

	protected ImageSlider imageSlider;

	protected Label titleLabel;

	protected Label reqPlatformLabel;

	protected Label versionLabel;

	protected Label sizeLabel;

	protected Label descLabel;

	/** A click in the info panel gives it the focus, so the mouse wheel scrolls it. */
	protected MouseListener focusAdapter = new MouseAdapter() {
		@Override
		public void mouseDown(MouseEvent event) {
			infoSc.setFocus();
		}
	};

	protected TemplateSelectionPage(String pageName) {
		super(pageName);
		setTitle(pageName);
		setPageComplete(false);
	}

	public TizenWizardItemType getWizardItemType() {
		return wizardItemType;
	}

	public Template getSelectedTemplate() {
		return template;
	}

	public abstract void setSelectedTemplate(Object template);

	/** Shows the API categories of the model node, and their samples. */
	public abstract void setTemplateInformation(List<Category> templateList);

	/** The API categories of the platform and app type; empty while the model is being built. */
	protected abstract List<Category> getSampleList(ProfileInfo profile, String appType);

	protected boolean validatePage() {
		return template != null;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			TizenNewTemplateProjectWizard wizard = (TizenNewTemplateProjectWizard) getWizard();
			setTemplateInformation(getSampleList(wizard.getSelectedProfile(), wizard.getSelectedAppType()));
		}
		super.setVisible(visible);
	}

	/** Keeps a model node built in the background, and shows it if it is the one chosen. */
	public void addTemplateModel(Category model) {
		if (templateModel.find(model.getName()) == null) {
			templateModel.addChild(model);
		}
		TizenNewTemplateProjectWizard wizard = (TizenNewTemplateProjectWizard) getWizard();
		if (isCurrentPage() && model.getName().equals(
				wizard.getSelectedProfile().getLatestPlatformName() + "-" + wizard.getSelectedAppType())) { //$NON-NLS-1$
			setTemplateInformation(model.getChildren());
		}
	}
}
