package org.ixvanix.common.rest.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;

/**
 * A preference page holding a two-column table (key, value) with Add, Remove, Up and Down and
 * in-place editing. The rows are stored under getTableItemDataKey() as "key=value|key=value|", the
 * form the REST engine reads its user variables in.
 */
public abstract class AbstractTablePreferencePage extends AbstractPreferencePage {

	private Table table;
	private Button removeButton;
	private Button upButton;
	private Button downButton;
	private boolean modified;

	protected AbstractTablePreferencePage(String description) {
		super(description);
	}

	/** Adds a row for the user; @return whether a row was added */
	protected abstract boolean openAddPopup(Table table);

	protected abstract void createTableColumns(Table table);

	protected abstract String getTableItemDataKey();

	@Override
	protected void loadData() {
		loadTableData();
	}

	protected Table createTable(Composite parent) {
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		createTableColumns(table);
		return table;
	}

	protected Composite createButtonGroup(Composite parent) {
		Composite group = new Composite(parent, SWT.NONE);
		group.setLayout(new GridLayout(4, true));
		Button addButton = createButton(group, RestUIMessages.UI_ADD, SWT.PUSH, 0);
		addButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			if (openAddPopup(table)) {
				setModified(true);
				updateButtonsEnableState();
			}
		}));
		removeButton = createButton(group, RestUIMessages.UI_REMOVE, SWT.PUSH, 0);
		removeButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			table.remove(table.getSelectionIndices());
			setModified(true);
			updateButtonsEnableState();
		}));
		upButton = createButton(group, RestUIMessages.UI_UP, SWT.PUSH, 0);
		upButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> moveSelection(-1)));
		downButton = createButton(group, RestUIMessages.UI_DOWN, SWT.PUSH, 0);
		downButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> moveSelection(1)));
		return group;
	}

	private void moveSelection(int step) {
		int index = table.getSelectionIndex();
		TableItem item = table.getItem(index);
		TableItem other = table.getItem(index + step);
		String[] texts = { item.getText(0), item.getText(1) };
		item.setText(new String[] { other.getText(0), other.getText(1) });
		other.setText(texts);
		table.setSelection(index + step);
		setModified(true);
		updateButtonsEnableState();
	}

	protected void updateButtonsEnableState() {
		int index = table.getSelectionIndex();
		removeButton.setEnabled(index >= 0);
		upButton.setEnabled(index > 0);
		downButton.setEnabled(index >= 0 && index < table.getItemCount() - 1);
	}

	protected Table getTable() {
		return table;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	protected Button createButton(Composite parent, String text, int style, int indent) {
		Button button = new Button(parent, style);
		button.setText(text);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = indent;
		button.setLayoutData(data);
		return button;
	}

	protected void initInPlaceEditor(TableItem item, int column) {
		initInPlaceEditor(item, column, null);
	}

	/**
	 * Edits a cell in place: Enter or leaving the cell keeps the text, unless the validator of
	 * that column refuses it; Escape drops it.
	 */
	protected void initInPlaceEditor(final TableItem item, final int column, final TableEditorValidator validator) {
		final TableEditor editor = new TableEditor(table);
		editor.grabHorizontal = true;
		final Text text = new Text(table, SWT.NONE);
		text.setText(item.getText(column));
		editor.setEditor(text, item, column);
		text.selectAll();
		text.setFocus();
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.type == SWT.Traverse) {
					if (e.detail != SWT.TRAVERSE_RETURN && e.detail != SWT.TRAVERSE_ESCAPE) {
						return;
					}
					e.doit = false;
				}
				text.removeListener(SWT.FocusOut, this);
				text.removeListener(SWT.Traverse, this);
				boolean keep = e.type == SWT.FocusOut || e.detail == SWT.TRAVERSE_RETURN;
				if (keep && !text.getText().equals(item.getText(column))
						&& (validator == null || validator.getColumnIndex() != column || validator.validate(item, text))) {
					item.setText(column, text.getText());
					setModified(true);
				}
				text.dispose();
				editor.dispose();
			}
		};
		text.addListener(SWT.FocusOut, listener);
		text.addListener(SWT.Traverse, listener);
	}

	/** Fills the table from the stored rows of getTableItemDataKey(). */
	protected void loadTableData() {
		table.removeAll();
		for (String row : getValue(getTableItemDataKey()).split(IRestUIConstants.PROPERTY_SEPARATOR_READ)) {
			int separator = row.indexOf('=');
			if (separator > 0) {
				new TableItem(table, SWT.NONE).setText(new String[] { row.substring(0, separator), row.substring(separator + 1) });
			}
		}
	}

	protected void setModified(boolean modified) {
		this.modified = modified;
	}

	protected boolean isModified() {
		return modified;
	}

	/** Shows the stored rows again, dropping the edits. */
	@Override
	protected void performDefaults() {
		loadTableData();
		setModified(false);
		super.performDefaults();
	}

	@Override
	protected void performApply() {
		StringBuilder rows = new StringBuilder();
		for (TableItem item : table.getItems()) {
			rows.append(item.getText(0)).append('=').append(item.getText(1)).append(IRestUIConstants.PROPERTY_SEPARATOR_WRITE);
		}
		setValue(getTableItemDataKey(), rows.toString());
		setModified(false);
	}
}
