/*
 * Edits key/value variable tables grouped into named profiles, with the profile names held in a
 * combo. The name list is stored as one separator-joined string under
 * PREF_KEY_USER_VARIABLES_PROFILE and the chosen name under
 * PREF_KEY_USER_VARIABLES_SELECTED_PROFILE. Each profile's table is stored under
 * "PREF_KEY_USER_VARIABLES." plus its name, and getTableItemDataKey builds that key from the
 * combo, so the base class loads and saves the table of whatever profile is selected. Actions that
 * replace the table go through checkModified first, which asks for confirmation when there are
 * unsaved edits. Import and export carry these same keys through a Properties file.
 */
package org.ixvanix.common.rest.ui.preferences;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.ui.dialogs.AbstractStringsAddDialog;
import org.ixvanix.common.rest.ui.dialogs.PrefVariableAddDialog;

public class UserVariablesPreferencePage extends
		AbstractTablePreferencePage
{
	public static final String ID_PREFERENCE =
		"org.ixvanix.common.rest.ui.preferences.userVariables";
	
	/**
	 * Dialog with one text field that asks for a new profile name; its result is a one-element
	 * array holding the typed text.
	 */
	static class NewProfileDialog extends
		AbstractStringsAddDialog
	{
		private Text nameText;
		
		public NewProfileDialog(Shell parent)
		{
			super(parent, RestUIMessages.
				UserVariablesPreferencePage_new_dialog_title);
		}
		
		@Override
		protected void createContents(Shell shell)
		{
			Label lblName = new Label(shell, SWT.NONE);
			lblName.setText(RestUIMessages.
				UserVariablesPreferencePage_new_dialog_label);
			
			nameText = createText(shell, 300, true);
			nameText.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e)
				{
					// Enter confirms only when updateOkButtonState reports the input acceptable;
					// updateResult runs before close so the typed name is captured as the result.
					if (e.keyCode == SWT.CR && updateOkButtonState()) {
						updateResult();
						close();
					}
				}
			});
		}
		
		@Override
		protected String[] makeResult()
		{
			return new String[] {
				nameText.getText()
			};
		}

		@Override
		protected Control getFirstFocusControl()
		{
			return nameText;
		}
	}
	
	/**
	 * Validates edits in column 0 (the key column): a key such as "a.b" shows a warning and is
	 * rejected, while "ab" passes.
	 */
	private TableEditorValidator validator = new TableEditorValidator(0) {
		
		@Override
		public boolean validate(TableItem item, Text text)
		{
			String str = text.getText();
			boolean containDot = str.contains(".");
			if (containDot) {
				MessageDialog.openWarning(
					getShell(), 
					"Invalid input", 
					"Dot(.) is not a valid identifier");
			}
			
			return !containDot;
		}
	};
	
	private Combo profileCombo;
	private Button profileDelBtn;
	private Button profileNewBtn;
	private Button profileImportBtn;
	private Button profileExportAllBtn;
	
	/**
	 * Index the combo falls back to when the user cancels a profile switch; set by
	 * selectComboByValue and after every accepted switch.
	 */
	private int lastSelectedComboIndex;
	
	/**
	 * Adds a row only when the dialog returns exactly two strings, one per column, and selects it.
	 * It returns true when a row was added and false on cancel or any other result.
	 */
	@Override
	protected boolean openAddPopup(Table table)
	{
		PrefVariableAddDialog dialog =
			new PrefVariableAddDialog(getShell());
		String[] result = dialog.open();
		if (result != null && result.length == 2) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(result);
			table.setSelection(item);
			return true;
		}
		return false;
	}
	
	public UserVariablesPreferencePage()
	{
		super(RestUIMessages.UserVariablesPreferencePage_description);
	}
	
	@Override
	protected Composite createContentArea(Composite parent)
	{
		Composite composite = createComposite(parent, 1);
		createProfileArea(composite);
		final Table table = createTable(composite);
		createButtonGroup(composite);
		
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateButtonsEnableState();
			}
		});
		
		updateButtonsEnableState();
		
		// On mouse up, scans rows from the top visible index to find the cell under the pointer. A
		// hit on the key text opens the in-place editor with the dot validator, and a hit on the
		// value text opens it without one.
		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e)
			{
				Table table = getTable();
				if (table == null || e.widget != table)
					return;
				Rectangle clientArea = table.getClientArea();
				Point point = new Point(e.x, e.y);
				for (int i = table.getTopIndex(); i < table.getItemCount(); i++) {
					boolean visible = false;
					TableItem item = table.getItem(i);
					Rectangle keyBounds = item.getTextBounds(0);
					Rectangle valueBounds = item.getTextBounds(1);
					int index = -1;
					if (keyBounds.contains(point))
						index = 0;
					else if (valueBounds.contains(point))
						index = 1;
					
					if (index == 0) {
						initInPlaceEditor(item, index, validator);
						return;
					}
					else if ( index == 1) {
						initInPlaceEditor(item, index);
						return;
					}
					else {
						// visible is reset on every pass, so this tests only the current row; the
						// scan ends at the first row whose cells lie outside the client area,
						// because every later row is off-screen too.
						if (!visible && (keyBounds.intersects(clientArea) || valueBounds.intersects(clientArea))) {
							visible = true;
						}
						if (!visible) // stop at the first item that is not visible
							return;
					}
				}
			}
		});
		
		return composite;
	}
	
	private void createProfileArea(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout(3, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		comp.setLayout(layout);
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(data);
		
		/* Line 1 */
		createLabel(comp, RestUIMessages.
			UserVariablesPreferencePage_active_profile_label);
		
		profileCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		profileCombo.setLayoutData(gd);
		// An accepted switch reloads the table for the new profile (getTableItemDataKey reads the
		// combo), records the index and clears the modified flag. A refused switch puts the
		// previous selection back, so the table and combo stay matched.
		profileCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// check validation
				if (checkModified(e,
					RestUIMessages.UserVariablesPreferencePage_selelction_change_title, 
					RestUIMessages.UserVariablesPreferencePage_selelction_change_message)) {
					
					loadTableData();
					updateButtonsState();
					lastSelectedComboIndex = profileCombo.getSelectionIndex();
					setModified(false);
				}
				else {
					profileCombo.select(lastSelectedComboIndex);
				}
			}
		});
		
		profileDelBtn = createButton(
			comp,
			RestUIMessages.UserVariablesPreferencePage_remove_label,
			SWT.NONE,
			0);
		gd = new GridData();
		gd.widthHint = 80;
		profileDelBtn.setLayoutData(gd);
		profileDelBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Forcing the modified flag makes checkModified always show the confirmation, so
				// removing a profile is confirmed even with no unsaved edits.
				setModified(true);
				// check validation
				if (!checkModified(e,
					RestUIMessages.UserVariablesPreferencePage_remove_profile_title,
					RestUIMessages.UserVariablesPreferencePage_remove_profile_message)
				) {
					return;
				}
				
				// Without a selection nothing is removed. Otherwise the stored table of the
				// removed profile is overwritten with an empty string before the combo moves on.
				if (profileCombo.getSelectionIndex() > -1) {
					// remove and clear items from table in target
					String selected = profileCombo.getText();
					profileCombo.remove(profileCombo.getSelectionIndex());
					setValue("PREF_KEY_USER_VARIABLES." + selected, "");
					
					// Selects "Default" if present; otherwise selectComboByValue leaves the
					// selection unchanged. Saving the combo data then stores the shortened list
					// and the current selection, and the table is reloaded for it.
					selectComboByValue(profileCombo.getItems(), "Default");
					saveComboData();
					
					// clear table items
					loadTableData();
					setModified(false);
					updateButtonsState();
				}
			}
		});
		
		// Line 2
		Composite buttonsComp = new Composite(comp, SWT.NONE);

		layout = new GridLayout(3, false);
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 5;
		buttonsComp.setLayout(layout);

		data = new GridData();
		data.horizontalSpan = 3;
		buttonsComp.setLayoutData(data);


		profileNewBtn = createButton(
			buttonsComp,
			RestUIMessages.UserVariablesPreferencePage_new_label,
			SWT.NONE,
			0);
		gd = new GridData();
		gd.widthHint = 80;
		profileNewBtn.setLayoutData(gd);
		profileNewBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// check validation
				if (!checkModified(e,
					RestUIMessages.UserVariablesPreferencePage_new_profile_title,
					RestUIMessages.UserVariablesPreferencePage_new_profile_message)
				) {
					return;
				}
				
				NewProfileDialog dialog = new NewProfileDialog(getShell());
				String[] result = dialog.open();
				// A null or empty result means the dialog was cancelled. Otherwise the name is
				// appended, selected and saved, and the table is loaded from that profile's key,
				// so switching before this save would read the wrong profile.
				if (result != null && result.length > 0) {
					String profile = result[0];
					
					// select new profile
					profileCombo.add(profile);
					selectComboByValue(profileCombo.getItems(), profile);
					
					// and then clear
					saveComboData();
					loadTableData();
					
					// update state
					setModified(false);
					updateButtonsState();
				}
			}
		});
		
		profileImportBtn = createButton(
			buttonsComp,
			RestUIMessages.UserVariablesPreferencePage_import_label,
			SWT.NONE,
			0);
		gd = new GridData();
		gd.widthHint = 80;
		profileImportBtn.setLayoutData(gd);
		profileImportBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// check validation
				if (!checkModified(e,
					RestUIMessages.UserVariablesPreferencePage_import_profile_title,
					RestUIMessages.UserVariablesPreferencePage_import_profile_message)
				) {
					return;
				}
				
				importProfile();
			}
		});

		profileExportAllBtn = createButton(
			buttonsComp,
			RestUIMessages.UserVariablesPreferencePage_export_all_label,
			SWT.NONE,
			0);
		gd = new GridData();
		gd.widthHint = 80;
		profileExportAllBtn.setLayoutData(gd);
		profileExportAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// check validation
				if (!checkModified(e,
					RestUIMessages.UserVariablesPreferencePage_export_profile_title,
					RestUIMessages.UserVariablesPreferencePage_export_profile_message)
				) {
					return;
				}
				
				exportAllProfiles();
			}
		});

		loadComboData();
	}
	
	/**
	 * Lets the user pick an exported file, merges its profile names into the current combo list
	 * and copies each listed profile's table into the store. A profile with the same name as an
	 * existing one overwrites it. The selected profile is taken from the file, or "Default" when
	 * absent, and performDefaults then reloads the combo and the table from the store. I/O errors
	 * are logged, and the reader is closed in every case.
	 */
	private void importProfile()
	{
		FileDialog dialog = new FileDialog(
			getShell(),
			SWT.OPEN);
		dialog.setFilterExtensions(new String[] {IRestUIConstants.EXTENSION_PROFILE_EXPORTED});
		String filePath = dialog.open();
		if (filePath == null || filePath.length() <= 0) {
			return;
		}
		
		FileReader reader = null;
		try {
			reader = new FileReader(filePath);
			Properties prop = new Properties();
			prop.load(reader);
			
			// profile list
			String profiles = prop
				.getProperty("PREF_KEY_USER_VARIABLES_PROFILE");
			// The stored profile list is rewritten only when the file lists at least one profile.
			if (profiles != null && profiles.length() > 0) {
				String[] names = profiles.split(IRestUIConstants.PROPERTY_SEPARATOR_READ);
				
				// combo items
				String[] originals = profileCombo.getItems();
				List<String> list = new ArrayList<String>(
					Arrays.asList(originals));
				
				// add entry for each profile
				for (String name : names) {
					if (!list.contains(name))
						list.add(name); // not duplicated
					
					// profile key
					String key = "PREF_KEY_USER_VARIABLES." + name;
					// A profile listed without its own key gets an empty string, which clears any
					// existing values of the same name.
					String value = prop.getProperty(key, ""); // a profile listed without values has none
					setValue(key, value);
				}
				
				// combo gather data
				profiles = gatherComboData(list.toArray(new String[list.size()]));
				setValue("PREF_KEY_USER_VARIABLES_PROFILE", profiles);
			}
			
			String selected = prop
				.getProperty("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", "Default");
			setValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", selected);
				
			// update preference page table
			performDefaults();
			
		} catch (FileNotFoundException e) {
			RestPlugin.log(e);
		} catch (IOException e) {
			RestPlugin.log(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					RestPlugin.log(e);
				}
			}
		}
	}
	
	/**
	 * Writes the profile list, the selected profile and each profile's stored table into a
	 * Properties file, using the same keys importProfile reads back. I/O errors are logged, and
	 * the writer is closed in every case.
	 */
	private void exportAllProfiles()
	{
		FileDialog dialog = new FileDialog(
			getShell(),
			SWT.SAVE);
		dialog.setFilterExtensions(new String[] {IRestUIConstants.EXTENSION_PROFILE_EXPORTED});
		// Makes the save dialog ask before replacing an existing file.
		dialog.setOverwrite(true); // prompt overwrite!
		String filePath = dialog.open();
		if (filePath == null || filePath.length() <= 0) {
			return;
		}
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(filePath);
			
			Properties prop = new Properties();
			// profile list
			String profiles = gatherComboData(profileCombo.getItems());
			prop.setProperty("PREF_KEY_USER_VARIABLES_PROFILE", profiles);
			
			// selected profile
			String selected = getProfileComboSelectedValue();
			prop.setProperty("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", selected);
			
			// add entry for each profile
			String[] names = profileCombo.getItems();
			for (String name : names) {
				// profile key
				String key = "PREF_KEY_USER_VARIABLES." + name;
				String value = getValue(key);
				prop.setProperty(key, value);
			}

			prop.store(writer, null);
			
		} catch (IOException e) {
			RestPlugin.log(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					RestPlugin.log(e);
				}
			}
		}
	}
	
	/**
	 * Shows an OK/Cancel confirmation only when there are unsaved edits, with Cancel (index 1) as
	 * the default button. It returns true for OK or when nothing was modified, and copies the
	 * answer into e.doit so the triggering event can be vetoed.
	 */
	protected boolean checkModified(SelectionEvent e,
		String confirmDialogTitle,
		String confirmDialogMessage)
	{
		boolean isOk = true;
		if (isModified()) { // if there is changed values
			MessageDialog dialog = new MessageDialog(
				getShell(), 
				confirmDialogTitle, 
				null,
				confirmDialogMessage,
				MessageDialog.CONFIRM,
				new String[] { "OK", "Cancel" },
				1);
			isOk = (dialog.open() == 0);
			e.doit = isOk;
		}
		return isOk;
	}
	
	/**
	 * Only the "Default" profile cannot be removed. With no selection the value is the empty
	 * string, which differs from "Default", so the button stays enabled.
	 */
	protected void updateButtonsState()
	{
		boolean enabled = false;
		String selected = getProfileComboSelectedValue();
		if (!"Default".equals(selected)) {
			enabled = true;
		}
		
		profileDelBtn.setEnabled(enabled);
	}

	/**
	 * Returns "" when nothing is selected, so callers then build keys with nothing after the
	 * profile prefix.
	 */
	private String getProfileComboSelectedValue()
	{
		String selected = "";
		int index = profileCombo.getSelectionIndex();
		if (index > -1) {
			selected = profileCombo.getItem(index);
		}
		return selected;
	}
	
	/**
	 * Returns early before the combo exists, since performDefaults can reach this first. When the
	 * stored list is empty, the combo items are left as they are.
	 */
	private void loadComboData()
	{
		if (profileCombo == null)
			return;
		
		String profiles = getValue("PREF_KEY_USER_VARIABLES_PROFILE");
		if (profiles.length() > 0) {
			// The list is written with PROPERTY_SEPARATOR_WRITE after every name, including the
			// last, and split here with PROPERTY_SEPARATOR_READ.
			String[] names = profiles.split(IRestUIConstants.PROPERTY_SEPARATOR_READ);
			profileCombo.setItems(names);
			
			String selected = getValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE");
			selectComboByValue(names, selected); // use performApply to save value
		}
		
		// make sure that modify-controls are enabled or disabled by appropriate
		updateButtonsState();
	}
	
	/**
	 * Linear search for the first exact match. If there is no match, both the combo selection and
	 * lastSelectedComboIndex stay unchanged.
	 */
	private void selectComboByValue(String[] comboItems, String selectedValue)
	{
		int selectedIndex = -1;
		for (int i = 0; i < comboItems.length; i++) {
			if (selectedValue.equals(comboItems[i])) {
				selectedIndex = i;
				break;
			}
		}
		
		if (selectedIndex > -1) {
			lastSelectedComboIndex = selectedIndex;
			profileCombo.select(selectedIndex);
		}
	}
	
	/**
	 * The combo is restored first so that super.performDefaults loads the table under the key of
	 * the restored selected profile.
	 */
	@Override
	protected void performDefaults()
	{
		loadComboData();
		// current page table will be loaded
		super.performDefaults();
	}
	
	/**
	 * Stores the current combo items and selection; the list format is the one loadComboData reads
	 * back.
	 */
	private void saveComboData()
	{
		String[] names = profileCombo.getItems();
		String comboData = gatherComboData(names);
		setValue("PREF_KEY_USER_VARIABLES_PROFILE", comboData);
		String selected = getProfileComboSelectedValue();
		setValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", selected);
	}
	
	/**
	 * Appends the write separator after every item, so items A and B give "A", separator, "B",
	 * separator, and an empty array gives "".
	 */
	private String gatherComboData(String[] items)
	{
		StringBuilder builder = new StringBuilder();
		for (String item : items) {
			builder.append(item + IRestUIConstants.PROPERTY_SEPARATOR_WRITE);
		}
		return builder.toString();
	}
	
	/**
	 * The profile list and selection are saved before the base class applies, so they are stored
	 * together with the current table.
	 */
	@Override
	public void performApply()
	{
		saveComboData();

		super.performApply();
	}
	
	/**
	 * Two resizable columns, key at index 0 and value at index 1, each with weight 50 so they
	 * share the width equally.
	 */
	@Override
	protected void createTableColumns(Table table)
	{
		TableLayout layout = new TableLayout();

		// key column
		TableColumn keyColumn = new TableColumn(table, SWT.NONE, 0);
		keyColumn.setText("Key");
		ColumnWeightData data = new ColumnWeightData(50, true);
		layout.addColumnData(data);

		// value column
		TableColumn valueColumn = new TableColumn(table, SWT.NONE, 1);
		valueColumn.setText("Value");
		data = new ColumnWeightData(50, true);
		layout.addColumnData(data);		
		table.setLayout(layout);
	}

	/**
	 * The table's storage key changes with the combo selection, which is why every profile switch
	 * must reload the table.
	 */
	@Override
	protected String getTableItemDataKey()
	{
		return "PREF_KEY_USER_VARIABLES." + getProfileComboSelectedValue();
	}
}
