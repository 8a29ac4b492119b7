package org.ixvanix.common.connection.logview.dialog;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.common.connection.logview.view.LogTab;
import org.ixvanix.common.connection.logview.view.Messages;

/**
 * Asks for a new name of a log tab. Yields the name on OK (the default name of the tab's device
 * when left empty) and null otherwise.
 */
public class EditLogTabDialog extends Dialog<String> {

	public EditLogTabDialog(String tabName, DeviceDescriptor device) {
		setTitle(Messages.Log_Tab_Dialog_Title_Edit_Log_Tab);

		TextField name = new TextField(tabName);
		name.setPromptText(LogTab.generateDefaultTabName(device));
		name.prefWidthProperty().bind(widthProperty().multiply(0.6));

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.add(new Label(Messages.Log_Tab_Dialog_Label_Tab_Name), 0, 1);
		grid.add(name, 1, 1);
		grid.add(new Label(Messages.Log_Tab_Dialog_Label_Device), 0, 3);
		grid.add(new Label(device.getSerialId()), 1, 3);
		grid.add(new Label(""), 0, 4);
		getDialogPane().setContent(grid);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		setResizable(false);

		setResultConverter(btn -> {
			if (!btn.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
				return null;
			}
			return name.getText().isEmpty() ? LogTab.generateDefaultTabName(device) : name.getText();
		});
	}
}
