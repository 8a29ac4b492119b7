package org.ixvanix.common.cert.model.validator;

import java.io.File;

import org.eclipse.swt.widgets.Text;

/**
 * The field must name a file that can be read.
 */
public class CanReadValidator extends NotEmptyValidator {

	public CanReadValidator(Text text, String labelText) {
		super(text, labelText);
	}

	@Override
	public boolean validate() {
		if (!notEmptyValidate()) {
			return false;
		}
		File file = new File(text.getText());
		if (!file.isFile() || !file.canRead()) {
			message = labelText + " can't be read."; //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
