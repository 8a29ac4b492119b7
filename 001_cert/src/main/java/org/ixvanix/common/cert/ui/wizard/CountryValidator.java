/*
 * Validates an optional two-letter country code.
 */
package org.ixvanix.common.cert.ui.wizard;

import org.eclipse.swt.widgets.Text;

class CountryValidator extends AlphabetValidator {

    CountryValidator(Text text, String labelText) {
        super(text, labelText);
    }

    @Override
    public boolean validate() {
        if (!notEmptyValidate()) {
            return true;
        }

        // Length is checked before letters, so "KOR" fails here, "K1" fails alphabetValidate and
        // "KR" passes; an empty field was already accepted above.
        if (text.getText().length() != 2) {
            message = labelText + " is must be two alphabetical characters.";
            return false;
        }

        if (!alphabetValidate()) {
            return false;
        }

        return true;
    }

}
