/*
 * Validates an SWT text field on each edit and shows the result on a paired label. The field
 * carries its state in widget data: "label" holds the Label to update, "blocked" suspends
 * validation, and "error" is written back as TRUE or FALSE for other code to read.
 */
package org.ixvanix.common.cert.model;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.sign.ui.validator.CertificateValidateMessage;
import org.ixvanix.common.sign.ui.validator.ICertificateValidator;

public class CertificateTextModifyListener implements ModifyListener {
	protected ICertificateValidator validator;

	public CertificateTextModifyListener(ICertificateValidator validator) {
		this.validator = validator;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		Text txControl = (Text)event.widget;
		Label lControl = (Label)txControl.getData("label");
		String value = txControl.getText();
		// A missing "blocked" entry counts as not blocked, so fields without that key are always
		// validated.
		Boolean blocked = (Boolean)txControl.getData("blocked");
		if(txControl.getData("blocked") == null)
			blocked = Boolean.FALSE;
		CertificateValidateMessage message;
		if (validator != null && !blocked) {
			message = validator.validate(value);
			if(!message.validate()) {
				txControl.setData("error", Boolean.TRUE);
			} else {
				txControl.setData("error", Boolean.FALSE);
			}
			// The color comes from the message as a system color constant, resolved through the
			// label's display.
			if (lControl != null) {
				lControl.setText(message.getMessage());
				lControl.setForeground(lControl.getDisplay().getSystemColor(message.getColor()));				
				// The parent is laid out again because a new message changes the label's preferred
				// size.
				lControl.getParent().layout();
			}
		} else {
			// With no validator or a blocked field, the label is cleared and the field marked
			// error-free, so no stale message stays shown.
			if (lControl != null) {
				lControl.setText("");
				lControl.getParent().layout();
			}
			txControl.setData("error", Boolean.FALSE);
		}
	}
}
