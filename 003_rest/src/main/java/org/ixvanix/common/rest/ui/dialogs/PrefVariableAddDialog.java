/*
 * Shows a small form that asks for a preference variable's name and value, and returns them as a
 * two-element String array through the inherited open(). Both fields are mandatory, so Ok stays
 * disabled until both are non-blank. The name must also contain no dot, which validate checks and
 * a warning reports on each edit. Pressing Enter in the value field accepts the dialog just as Ok
 * does.
 */
package org.ixvanix.common.rest.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;

/**
 * Dialog that contains a form to add Preference Variable
 * 
 * 
 */
public class PrefVariableAddDialog extends AbstractStringsAddDialog {
	private static final String TITLE = "New Variable";

	protected Text keyText;
	protected Text valText;

	public PrefVariableAddDialog(Shell parent) {
		super(parent, TITLE);
	}

	@Override
	protected void createContents(final Shell shell) {
		Label lblName = new Label(shell, SWT.NONE);
		lblName.setText(RestUIMessages.UserVariablesPreferencePage_table_name_label + " :");
		// A width of 300 and the default span of 2 let the field fill the two columns beside its
		// label in the three-column shell grid.
		keyText = createText(shell, 300, true);
		// This listener runs after the mandatory-field listener that createText registered, so it
		// has the final say on the Ok button's state.
		keyText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String key = keyText.getText();
				boolean containDot = key.contains(".");
				getBtnOk().setEnabled(!containDot && validate());
				if(containDot) {
					// The warning appears on every edit while a dot remains, so typing "a.b" warns
					// at "." and again at "b". selectAll lets the next keystroke replace the whole
					// name.
					MessageDialog.openWarning(shell, "Invalid input", "Dot(.) is not a valid identifier");
					keyText.selectAll();
				}
			}

		});

		Label lblValue = new Label(shell, SWT.NONE);
		lblValue.setText(RestUIMessages.UserVariablesPreferencePage_table_value_label + " :");
		valText = createText(shell, 300, true);

		valText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Enter accepts only when every mandatory field is non-blank and the name has no
				// dot; otherwise it just refreshes the Ok button.
				if ((e.keyCode == SWT.CR) && updateOkButtonState()) {
					updateResult();
					close();
				}
			}
		});
	}

	@Override
	protected boolean validate() {
		// a variable name must not contain a dot
		return super.validate() && !keyText.getText().contains(".");
	}

	@Override
	protected Control getFirstFocusControl() {
		return this.keyText;
	}

	@Override
	protected String[] makeResult() {
		// The name comes first and the value second; open() returns this array, or null after
		// Cancel.
		return new String[] { this.keyText.getText(), this.valText.getText() };
	}

}
