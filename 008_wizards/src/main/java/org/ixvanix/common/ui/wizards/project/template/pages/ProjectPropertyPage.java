package org.ixvanix.common.ui.wizards.project.template.pages;

import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The wizard page of the new project's name and location.
 */
public class ProjectPropertyPage extends WizardNewProjectCreationPage {

	public ProjectPropertyPage(String pageName) {
		super(pageName);
		setTitle("Project properties");
		setDescription("Enter the name and location of the new project.");
	}
}
