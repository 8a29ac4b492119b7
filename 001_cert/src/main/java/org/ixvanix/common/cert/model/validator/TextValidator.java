package org.ixvanix.common.cert.model.validator;

import org.eclipse.swt.widgets.Text;

/**
 * A check of what one text field holds. validate() tells whether it passes; getMessage() what the
 * last failure was.
 */
public abstract class TextValidator {
	protected Text text;
	protected String labelText;
	protected String message = ""; //$NON-NLS-1$

	protected TextValidator(Text text, String labelText) {
		this.text = text;
		this.labelText = labelText;
	}

	public abstract boolean validate();

	public String getMessage() {
		return message;
	}
}
