/*
 * Validator for a confirmation field: it fails when the inherited non-empty check fails, or when
 * its text differs from the paired password field's text under exact String.equals comparison,
 * then setting a mismatch message.
 */
package org.ixvanix.common.cert.ui.wizard;

import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;

class PasswordConfirmValidator extends NotEmptyValidator
{
    private Text pwText;

    PasswordConfirmValidator(Text text, String labelText, Text pwText)
    {
        super(text, labelText);
        this.pwText = pwText;
    }

    @Override
    public boolean validate()
    {
        if (!notEmptyValidate()) {
            return false;
        }

        if (!text.getText().equals(pwText.getText())) {
            message = "The password and confirmation don't match.";
            return false;
        }

        return true;
    }
}
