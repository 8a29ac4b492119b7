package org.ixvanix.common.connection.logview.dialog;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * A modal dialog with the project's ButtonBar and ButtonType: its pane holds the content and the
 * button types; a button turns its type into the result through the result converter and closes
 * the dialog. Closing the window gives null.
 */
public class Dialog<R> {

	private final Stage stage = new Stage();
	private final DialogPane dialogPane = new DialogPane();
	private Callback<ButtonType, R> resultConverter;
	private R result;

	public Dialog() {
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setWidth(420);
	}

	public void setResultConverter(Callback<ButtonType, R> resultConverter) {
		this.resultConverter = resultConverter;
	}

	public void setTitle(String title) {
		stage.setTitle(title);
	}

	public ReadOnlyDoubleProperty widthProperty() {
		return stage.widthProperty();
	}

	public DialogPane getDialogPane() {
		return dialogPane;
	}

	public void setResizable(boolean resizable) {
		stage.setResizable(resizable);
	}

	/** Shows the dialog and waits until it is closed; answers the result. */
	public R showAndWait() {
		HBox box = new HBox();
		ButtonBar bar = new ButtonBar(box, 40);
		for (ButtonType type : dialogPane.getButtonTypes()) {
			Button button = new Button(type.getText());
			ButtonBar.setButtonData(button, type.getButtonData());
			button.setDefaultButton(type.getButtonData().isDefaultButton());
			button.setCancelButton(type.getButtonData().isCancelButton());
			button.setOnAction(e -> {
				result = resultConverter.call(type);
				stage.close();
			});
			bar.getButtons().add(button);
		}
		bar.layoutButtons();
		dialogPane.setBottom(box);
		stage.setScene(new Scene(dialogPane));
		result = null;
		stage.showAndWait();
		return result;
	}

	/** The dialog's content and its button types. */
	public static class DialogPane extends BorderPane {

		private final ObservableList<ButtonType> buttonTypes = FXCollections.observableArrayList();

		DialogPane() {
			setPadding(new Insets(12));
		}

		public void setContent(Node content) {
			setCenter(content);
		}

		public ObservableList<ButtonType> getButtonTypes() {
			return buttonTypes;
		}
	}
}
