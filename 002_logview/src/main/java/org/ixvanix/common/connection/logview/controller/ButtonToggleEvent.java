package org.ixvanix.common.connection.logview.controller;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Tells that a toggle ImageButton was selected or unselected.
 */
public class ButtonToggleEvent extends Event {

	private static final long serialVersionUID = 1L;

	public static final EventType<ButtonToggleEvent> TOGGLED = new EventType<>(Event.ANY, "BUTTON_TOGGLED");

	private final boolean selected;

	public ButtonToggleEvent(boolean selected) {
		super(TOGGLED);
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
