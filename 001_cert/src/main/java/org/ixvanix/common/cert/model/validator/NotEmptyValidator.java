package org.ixvanix.common.cert.model.validator;

import org.eclipse.swt.widgets.Text;

/**
 * The field must not be empty.
 */
public class NotEmptyValidator extends TextValidator {

	public NotEmptyValidator(Text text, String labelText) {
		super(text, labelText);
	}

	@Override
	public boolean validate() {
		return notEmptyValidate();
	}

	protected boolean notEmptyValidate() {
		if (text.getText().isEmpty()) {
			message = labelText + " is empty."; //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
