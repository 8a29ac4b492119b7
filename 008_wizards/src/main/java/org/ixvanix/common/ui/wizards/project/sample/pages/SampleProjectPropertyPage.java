package org.ixvanix.common.ui.wizards.project.sample.pages;

import org.ixvanix.common.ui.wizards.project.template.pages.ProjectPropertyPage;

/**
 * The name and location page of a new sample project.
 */
public class SampleProjectPropertyPage extends ProjectPropertyPage {

	public SampleProjectPropertyPage() {
		super("sampleProjectProperty"); //$NON-NLS-1$
	}
}
