package org.ixvanix.common.rest.ui.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * An abstract class of dialog that add several string inputs
 * 
 * 
 */
public abstract class AbstractStringsAddDialog extends
		AbstractAddDialog<String[]> {

	/**
	 * Constructor method for this class
	 * 
	 * @param parent Shell
	 * @param title String
	 */
	public AbstractStringsAddDialog(Shell parent, String title) {
		super(parent, title);
	}

}
