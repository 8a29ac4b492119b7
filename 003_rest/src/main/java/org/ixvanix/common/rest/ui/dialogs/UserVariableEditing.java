/*
 * Gives one column of a table of UserVariable rows a single text cell editor, and the column index
 * decides which field is read and written. Column 0 reads the name and column 1 reads the value.
 * Only column 1 writes the edited text back, through String.valueOf. Every edit ends by updating
 * that row in the viewer.
 */
package org.ixvanix.common.rest.ui.dialogs;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class UserVariableEditing extends EditingSupport {

	private TableViewer	viewer;
	private TextCellEditor textEditor = null;
	private int index;
	public UserVariableEditing(TableViewer viewer, int index){
		super(viewer);
		this.viewer = viewer;
		this.index = index;
		createEditor();
	}
	
	private void createEditor(){
		textEditor = new TextCellEditor(viewer.getTable());
	}
	
	protected CellEditor getCellEditor(Object element) {
		return textEditor;
	}

	protected boolean canEdit(Object element) {

		return true;
	}

	protected Object getValue(Object element) {
		UserVariable variable = (UserVariable)element;
		switch(index){
		case 0:
			return variable.getName();
		case 1:
			return variable.getValue();
		}
		// Any index other than 0 or 1 shows no value (null).
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		UserVariable variable = (UserVariable)element;
		switch(index){
		case 1:
			variable.setValue(String.valueOf(value));
			break;
		}
		// The row is updated even when nothing was stored, as happens for column 0.
		viewer.update(element, null);
	}

}
