/*
 * Validator for an optional field: text that fails notEmptyValidate is accepted, and any other
 * text must consist of ASCII letters only.
 */
package org.ixvanix.common.cert.ui.wizard;

import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;

class AlphabetValidator extends NotEmptyValidator {

    private final String REGEX_ALPHABETS = "[a-zA-Z]*";

    AlphabetValidator(Text text, String labelText) {
        super(text, labelText);
    }

    @Override
    public boolean validate() {
        if (!notEmptyValidate()) {
            return true;
        }

        if (!alphabetValidate()) {
            return false;
        }

        return true;
    }

    protected boolean alphabetValidate() {
        // matches needs the whole text to fit the pattern, so "Seoul" passes and "New York" fails
        // on the space.
        if (!text.getText().matches(REGEX_ALPHABETS)) {
            message = labelText + " should be alphabetical characters.";
            return false;
        }
        return true;
    }
}
