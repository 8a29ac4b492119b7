package org.ixvanix.common.rest.ui.preferences;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public abstract class TableEditorValidator {
	private int	columnIndex;

	public TableEditorValidator(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/**
	 * Validates the value in text editor
	 * 
	 * @param item the table item being edited
	 * @param text the text editor holding the value
	 * @return whether the value is valid
	 */
	abstract public boolean validate(TableItem item, Text text);

	public int getColumnIndex() {
		return columnIndex;
	}

}
