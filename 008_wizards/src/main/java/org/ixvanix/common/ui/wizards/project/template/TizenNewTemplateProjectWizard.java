package org.ixvanix.common.ui.wizards.project.template;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.online.ITizenWizardFileService;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.ui.wizards.project.template.pages.AppTypeSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.pages.PlatformSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.pages.ProjectPropertyPage;
import org.ixvanix.common.ui.wizards.project.template.pages.TemplateSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.widgets.PageNavigator;

/**
 * The new-project wizard that walks platform, app type, template and project properties, with the
 * step navigator above the pages. Finish creates the project in the workspace with the template's
 * files.
 */
public abstract class TizenNewTemplateProjectWizard extends Wizard implements INewWizard {

	protected PlatformSelectionPage platformSelectionPage;

	protected AppTypeSelectionPage appTypeSelectionPage;

	protected TemplateSelectionPage templateSelectionPage;

	protected ProjectPropertyPage projectPropertyPage;

	protected PageNavigator pageNavigator;

	public TizenNewTemplateProjectWizard() {
		setNeedsProgressMonitor(true);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// the wizard does not depend on the selection
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		// nothing of the wizard's declaration is read
	}

	/** True when the page belongs to this wizard, not to a wizard it is nested in. */
	protected abstract boolean isSameWizard(IWizard wizard);

	/** Creates the step navigator in the dialog's area. */
	protected abstract void initPageNavigator(Composite contentsComp);

	public ProfileInfo getSelectedProfile() {
		return platformSelectionPage.getSelectedProfile();
	}

	public String getSelectedAppType() {
		return appTypeSelectionPage.getAppType();
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		initPageNavigator(pageContainer.getParent());
		pageNavigator.moveAbove(pageContainer);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.heightHint = 36;
		// the widths of the navigator's four segments and arrows; a narrower dialog is widened
		gridData.widthHint = 682;
		pageNavigator.setLayoutData(gridData);
		Shell shell = pageContainer.getShell();
		shell.setSize(Math.max(shell.getSize().x, shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), shell.getSize().y);
		if (getContainer() instanceof WizardDialog) {
			((WizardDialog) getContainer()).addPageChangedListener(
					event -> updatePageNavigator((IWizardPage) event.getSelectedPage()));
		}
	}

	/** Shows the navigator on this wizard's pages only, with the page's step and the choices made. */
	private void updatePageNavigator(IWizardPage page) {
		boolean own = isSameWizard(page.getWizard());
		((GridData) pageNavigator.getLayoutData()).exclude = !own;
		pageNavigator.setVisible(own);
		if (own) {
			pageNavigator.setCurrentPageIndex(Arrays.asList(getPages()).indexOf(page));
			if (getSelectedProfile() != null) {
				pageNavigator.setPageInfo(0, getSelectedProfile().getLatestPlatformName());
			}
			pageNavigator.setPageInfo(1, getSelectedAppType());
			if (templateSelectionPage.getSelectedTemplate() != null) {
				pageNavigator.setPageInfo(2, templateSelectionPage.getSelectedTemplate().getName());
			}
			pageNavigator.redraw();
		}
		pageNavigator.getParent().layout();
	}

	@Override
	public boolean performFinish() {
		Template template = templateSelectionPage.getSelectedTemplate();
		IProject project = projectPropertyPage.getProjectHandle();
		IPath location = projectPropertyPage.useDefaults() ? null : projectPropertyPage.getLocationPath();
		try {
			getContainer().run(true, false, monitor -> {
				try {
					createProject(template, project, location, monitor);
				} catch (IOException | CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
			return true;
		} catch (InvocationTargetException e) {
			MessageDialog.openError(getShell(), getWindowTitle(),
					"The project could not be created: " + e.getCause().getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	/**
	 * Creates and opens the project and puts the template's files in it: from the local sample
	 * store, where an online template is downloaded first (and deleted afterwards unless samples
	 * are kept).
	 */
	protected void createProject(Template template, IProject project, IPath location, IProgressMonitor monitor)
			throws IOException, CoreException {
		ITizenWizardFileService fileService = new TizenWizardFileServiceImpl();
		fileService.getDownloadToCreateProject(template);
		IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
		description.setLocation(location);
		project.create(description, monitor);
		project.open(monitor);
		fileService.copySampleProject(template.getTemplateDescMetaInfo().getZipUrl(),
				project.getLocation().toOSString(), null);
		fileService.deleteLocalSampleToCreateProject(template);
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
}
