/*
 * A dialog that asks for a log tab name and a connected device and returns them as a
 * CustomLogTabInfo. The constructor stores the device list, builds the form, and then installs a
 * result converter. When an OK_DONE button is pressed, that converter reads the text field and the
 * combo box. The list must hold at least one device, since its first element seeds both the prompt
 * text and the initial selection.
 */
package org.ixvanix.common.connection.logview.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.common.connection.logview.view.LogTab;
import org.ixvanix.common.connection.logview.view.Messages;

public class CustomLogTabDialog extends Dialog<CustomLogTabInfo> {

	// data list
	private ArrayList<DeviceDescriptor> deviceList;

	// components data
	private TextField tabname;
	private ComboBox<DeviceDescriptor> targets;

	private final String LABEL_TITLE = Messages.Log_Tab_Dialog_Title_Add_Log_Tab;
	private final String LABEL_NAME = Messages.Log_Tab_Dialog_Label_Tab_Name;
	private final String LABEL_TARGET = Messages.Log_Tab_Dialog_Label_Device;

	/**
	 * Devices are shown by serial id, and each shown device is remembered in the map so that
	 * fromString can turn the text back into the same object. Unknown text gives null, and devices
	 * that share a serial id map to the one shown last.
	 */
	private StringConverter<DeviceDescriptor> deviceNameConverter = new StringConverter<DeviceDescriptor>() {

		private Map<String, DeviceDescriptor> map = new HashMap<String, DeviceDescriptor>();

		@Override
		public String toString(DeviceDescriptor device) {

			map.put(device.getSerialId(), device);

			return device.getSerialId();
		} 

		@Override
		public DeviceDescriptor fromString(String name) {

			if (map.containsKey(name)) {
				return map.get(name);
			}

			return null;
		} 
	};

	// init data, contents and result callback
	public CustomLogTabDialog(ArrayList<DeviceDescriptor> connectedDevices) {

		this.deviceList = connectedDevices;

		this.createContents();

		// callback
		this.setResultConverter(new Callback<ButtonType, CustomLogTabInfo>() {
			public CustomLogTabInfo call(ButtonType btn) {
				// Any other button, e.g. CANCEL with CANCEL_CLOSE, makes the dialog's result null.
				if (btn.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

					DeviceDescriptor device = targets.getSelectionModel().getSelectedItem();

					// An empty name falls back to the generated default for the chosen device,
					// which is the same text the field shows as its prompt.
					if (tabname.getText().isEmpty()) {

						return new CustomLogTabInfo(LogTab.generateDefaultTabName(device), device);
					}
					return new CustomLogTabInfo(tabname.getText(), device);
				} else {
					return null;
				}
			}
		});
	}

	// create components
	private void createContents() {

		// create custom tab dialog title
		this.setTitle(LABEL_TITLE);

		// create grid layout
		final GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);

		// create tab name input text field
		this.tabname = new TextField();
		this.tabname.setPromptText(LogTab.generateDefaultTabName(this.deviceList.get(0)));
		// The field and the combo box both follow 60% of the dialog's width.
		this.tabname.prefWidthProperty().bind(this.widthProperty().multiply(0.6));

		// create target combobox
		this.targets = new ComboBox<DeviceDescriptor>();
		this.targets.setConverter(this.deviceNameConverter);
		this.targets.getItems().addAll(this.deviceList);
		this.targets.getSelectionModel().select(this.deviceList.get(0));

		// Keeps the prompt text in step with the selected device; a null selection leaves the
		// previous prompt in place.
		this.targets.valueProperty().addListener(new ChangeListener<DeviceDescriptor>() {
			public void changed(ObservableValue<? extends DeviceDescriptor> observable, DeviceDescriptor oldValue,
					DeviceDescriptor newValue) {

				DeviceDescriptor device = observable.getValue();

				if (device != null) {
					tabname.setPromptText(LogTab.generateDefaultTabName(device));
				}
			}
		});

		this.targets.prefWidthProperty().bind(this.widthProperty().multiply(0.6));

		// add contents to grid layout
		grid.add(new Label(LABEL_NAME), 0, 1);
		grid.add(this.tabname, 1, 1);

		grid.add(new Label(LABEL_TARGET), 0, 3);
		grid.add(this.targets, 1, 3);

		grid.add(new Label(""), 0, 4);

		// add grid layout to dialog panel
		this.getDialogPane().setContent(grid);

		// add button to dialog panel
		this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// dialog is not resizable
		this.setResizable(false);
	}
}
