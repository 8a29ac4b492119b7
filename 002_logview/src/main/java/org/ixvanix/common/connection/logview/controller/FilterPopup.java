package org.ixvanix.common.connection.logview.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;

import org.ixvanix.common.connection.logview.dialog.ButtonType;

/**
 * The check list of a filter column's values with a Save button. It stays open until saved, its
 * button is clicked again or Escape is pressed, so a click on the button never hides and reopens
 * it at once.
 */
public class FilterPopup extends ContextMenu {

	private final List<CheckBox> checks = new ArrayList<>();
	private final Button save = new Button(ButtonType.SAVE.getText());

	public FilterPopup() {
		setAutoHide(false);
	}

	/** Rebuilds the list: one check box a value, in the map's order, checked as the map says. */
	public void createMenuItem(LinkedHashMap<String, Boolean> items) {
		checks.clear();
		getItems().clear();
		for (Map.Entry<String, Boolean> item : items.entrySet()) {
			CheckBox check = new CheckBox(item.getKey());
			check.setSelected(item.getValue());
			checks.add(check);
			getItems().add(new CustomMenuItem(check, false));
		}
		getItems().add(new CustomMenuItem(save, false));
	}

	public void setSaveEvent(EventHandler<ActionEvent> handler) {
		save.setOnAction(handler);
	}

	/** The checked values. */
	public ArrayList<String> getFilterList() {
		ArrayList<String> checked = new ArrayList<>();
		for (CheckBox check : checks) {
			if (check.isSelected()) {
				checked.add(check.getText());
			}
		}
		return checked;
	}
}
