package org.ixvanix.common.ui.wizards.project.template.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The wizard page that chooses the app type: "web" or "native".
 */
public class AppTypeSelectionPage extends WizardPage {

	private String appType = "web"; //$NON-NLS-1$

	public AppTypeSelectionPage() {
		super("appTypeSelection"); //$NON-NLS-1$
		setTitle("App type");
		setDescription("Select the type of the application.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		addTypeButton(comp, "Web application", "web"); //$NON-NLS-2$
		addTypeButton(comp, "Native application", "native"); //$NON-NLS-2$
		setControl(comp);
	}

	private void addTypeButton(Composite parent, String text, String type) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		button.setSelection(type.equals(appType));
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> {
			if (button.getSelection()) {
				appType = type;
			}
		}));
	}

	public String getAppType() {
		return appType;
	}
}
