package org.ixvanix.common.cert.ui;

import java.util.List;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.TextValidator;

/**
 * A page of the certificate creation wizard: the step of the navigator it belongs to, and the Next
 * state the page decides itself. Pages answer canFlipToNextPage without calling getNextPage, whose
 * wizard side creates certificates.
 */
public abstract class CertificateBaseWizardPage extends WizardPage {

	protected boolean bCanNextPage = false;

	private int navigationIndex;

	protected CertificateBaseWizardPage(String pageName) {
		super(pageName);
	}

	public void setNavigationIndex(int index) {
		navigationIndex = index;
	}

	public int getNavigationIndex() {
		return navigationIndex;
	}

	/** A label for error and check messages, in red; the caller lays it out. */
	protected Label createErrorLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		return label;
	}

	protected void enableNextPage(boolean enable) {
		bCanNextPage = enable;
		IWizardContainer container = getWizard() == null ? null : getWizard().getContainer();
		if (container != null && container.getCurrentPage() != null) {
			container.updateButtons();
		}
	}

	/** A labelled text field over span columns of a grid; each edit runs the listener. */
	protected Text createText(Composite parent, String label, int style, int span, ModifyListener listener) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		text.addModifyListener(listener);
		return text;
	}

	/** The message of the first validator that fails, "" when all pass. */
	protected static String firstFailure(List<TextValidator> validators) {
		for (TextValidator validator : validators) {
			if (!validator.validate()) {
				return validator.getMessage();
			}
		}
		return ""; //$NON-NLS-1$
	}
}
