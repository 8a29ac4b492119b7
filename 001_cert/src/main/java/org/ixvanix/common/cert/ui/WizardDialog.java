package org.ixvanix.common.cert.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.ui.wizards.project.template.widgets.PageNavigator;

/**
 * A wizard dialog with the step navigator between its title area and the pages. The wizard names
 * the steps (setNavigationString, before the dialog area is made) and moves the navigator to the
 * step of the page shown.
 */
public class WizardDialog extends org.eclipse.jface.wizard.WizardDialog {

	private static final int NAVIGATOR_HEIGHT = 36;

	private String[] navigationStrings = new String[0];
	private PageNavigator navigator;

	public WizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		navigator = new PageNavigator(parent, navigationStrings);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.heightHint = NAVIGATOR_HEIGHT;
		navigator.setLayoutData(data);
		return super.createDialogArea(parent);
	}

	public void setCTitle(String title) {
		setTitle(title);
	}

	public void setCDescription(String description) {
		setMessage(description);
	}

	public void setNavigationString(String[] strings) {
		navigationStrings = strings;
	}

	public void setNavigatorCurrentPage(int index) {
		if (navigator != null) {
			navigator.setCurrentPageIndex(index);
		}
	}

	public void redrawNavigator() {
		if (navigator != null) {
			navigator.redraw();
		}
	}
}
