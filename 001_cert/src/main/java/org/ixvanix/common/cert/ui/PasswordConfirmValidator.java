/*
 * Validates a confirmation field: it runs the inherited non-empty check first, then requires exact
 * equality with the password field and sets message when the two differ.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;

class PasswordConfirmValidator extends NotEmptyValidator {
	private final Text pwText;

	PasswordConfirmValidator(Text text, String labelText, Text pwText) {
		super(text, labelText);
		this.pwText = pwText;
	}

	@Override
	public boolean validate() {
		if (!notEmptyValidate()) {
			return false;
		}

		// The comparison is case-sensitive, so "Abc" against "abc" fails.
		if (!text.getText().equals(pwText.getText())) {
			this.message = "The password and confirmation don't match.";
			return false;
		}
		return true;
	}
}
