package org.ixvanix.common.connection.logview.controller;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import org.ixvanix.common.connection.logview.resources.ImageKind;
import org.ixvanix.common.connection.logview.resources.Images;

/**
 * The base class of image button all other type of image buttons extend.
 * The image button has 6 different states which are "NORMAL", "HOVER", "PRESS", "SELECT_NORMAL", "SELECT_HOVER" and "SELECT_PRESS" and six icons
 * The icons for normal state, hover state and press state are mandatory.
 * The select icons are optional. If an ImageButton only has three icons then it is not a toggle button
 * but push button.
 *
 */
public class ImageButton {

	/**
	 * Select states are used only by toggle buttons; push buttons cycle through NORMAL, HOVER and
	 * PRESS.
	 */
	enum BUTTON_STATE {
		NORMAL, HOVER, PRESS, SELECT_NORMAL, SELECT_HOVER, SELECT_PRESS
	}

	private ImageKind icon;

	private ImageKind hoverIcon;

	private ImageKind pressIcon;

	private ImageKind selectIcon;

	private ImageKind selectHoverIcon;

	private ImageKind selectPressIcon;

	/**
	 * No-op default so handle() can be called without a null check. A handler passed to
	 * setOnMouseClicked must therefore not be null.
	 */
	private EventHandler<MouseEvent> onMouseClick = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent event) {
		}
	};

	private EventHandler<ButtonToggleEvent> onSelected = new EventHandler<ButtonToggleEvent>() {
		@Override
		public void handle(ButtonToggleEvent event) {
		}
	};

	protected GridPane pane;

	private final Label iconLabel;

	protected final SimpleObjectProperty<BUTTON_STATE> stateProperty = new SimpleObjectProperty<BUTTON_STATE>();

	/**
	 * whether this button is selectable
	 */
	boolean isToggleButton;

	/**
	 * only valid when this is a toggle button, indicating whether the button is selected
	 */
	boolean isSelected;

	public ImageButton(ImageKind icon, ImageKind overIcon, ImageKind pressIcon) {
		// With no select icon given, the press icon also stands in for the selected icons. The
		// flag is cleared after this(...) returns, which overrides the true set at the end of the
		// six-argument constructor.
		this(icon, overIcon, pressIcon, pressIcon);
		isToggleButton = false;
	}

	public ImageButton(ImageKind icon, ImageKind overIcon, ImageKind pressIcon, ImageKind selectIcon) {
		// One select icon is reused for the selected normal, hover and press states.
		this(icon, overIcon, pressIcon, selectIcon, selectIcon, selectIcon);
		isToggleButton = true;
	}

	/**
	 * @param icon:          icon of the normal mode
	 * @param overIcon:      icon of the over mode
	 * @param pressIcon:     icon of the press mode
	 * @param selectIcon:    icon of the selected mode
	 * @param selectHoverIcon: icon of selected hover mode
	 * @param selectPressIcon: icon of selected press mode
	 */
	public ImageButton(ImageKind icon, ImageKind overIcon, ImageKind pressIcon, ImageKind selectIcon, ImageKind selectHoverIcon, ImageKind selectPressIcon) {
		pane = new GridPane();
		pane.setAlignment(Pos.CENTER);
		iconLabel = new Label();
		pane.add(iconLabel, 0, 0);
		this.icon = icon;
		this.hoverIcon = overIcon;
		this.selectIcon = selectIcon;
		this.pressIcon = pressIcon;
		this.selectHoverIcon = selectHoverIcon;
		this.selectPressIcon = selectPressIcon;
		isSelected = false;
		// The state is set before addStateListener() registers its listener, so the first icon has
		// to be drawn explicitly on the next line.
		stateProperty.set(BUTTON_STATE.NORMAL);
		drawIcon();
		addMouseListener();
		addStateListener();
		// Push buttons rely on the three-argument constructor resetting this to false after this
		// call.
		isToggleButton = true;
	}

	/**
	 * (not for public usage)
	 *
	 * @param icon:          icon to change. null if no need to change.
	 * @param hoverIcon:     icon to change. null if no need to change.
	 * @param pressIcon:     icon to change. null if no need to change.
	 * @param selectIcon:    icon to change. null if no need to change.
	 */
	protected void changeIcons(ImageKind icon, ImageKind hoverIcon, ImageKind pressIcon, ImageKind selectIcon) {
		if (icon != null) {
			this.icon = icon;
		}
		if (hoverIcon != null) {
			this.hoverIcon = hoverIcon;
		}
		if (pressIcon != null) {
			this.pressIcon = pressIcon;
		}
		if (selectIcon != null) {
			this.selectIcon = selectIcon;
			// A new select icon also replaces any separate selected hover and press icons.
			selectHoverIcon = selectIcon;
			selectPressIcon = selectIcon;
		}
		drawIcon();
	}

	public void setOnMouseClicked(EventHandler<MouseEvent> handler) {
		onMouseClick = handler;
	}

	/**
	 * will be called when select/unselect a button
	 * only valid when this is toggle button
	 *
	 * @param handler
	 */
	public void setOnSelected(EventHandler<ButtonToggleEvent> handler) {
		onSelected = handler;
	}

	public GridPane getPane() {
		return pane;
	}

	public Label getIconLabel() {
		return iconLabel;
	}

	/**
	 * (not for public usage)
	 * set the isSelected state and redraw
	 * if the button is not toggle button, then it won't trigger onSelected event
	 *
	 * @param selected
	 */
	protected void setSelected(boolean selected, boolean isHover) {
		// Push buttons only move between HOVER and NORMAL. isSelected stays false and no toggle
		// event fires.
		if (!isToggleButton) {
			stateProperty.set(isHover ? BUTTON_STATE.HOVER : BUTTON_STATE.NORMAL);
			return;
		}

		// Setting the current value again neither redraws nor fires onSelected.
		if (isSelected == selected) {
			return;
		}
		isSelected = selected;
		BUTTON_STATE bState;
		if (selected) {
			bState = isHover ? BUTTON_STATE.SELECT_HOVER : BUTTON_STATE.SELECT_NORMAL;
		} else {
			bState = isHover ? BUTTON_STATE.HOVER : BUTTON_STATE.NORMAL;
		}
		stateProperty.set(bState);
		// Fired after the state change, so handlers see the new icon and isSelected.
		onSelected.handle(new ButtonToggleEvent(isSelected));
	}

	public void setDisable(boolean disable) {
		pane.setDisable(disable);
	}

	/**
	 * public
	 * set the isSelected state and redraw
	 * if the button is not toggle button, then it won't trigger onSelected event
	 */
	public void setSelected(boolean selected) {
		setSelected(selected, false);
	}

	public boolean isSelected() {
		return isSelected;
	}

	private void addStateListener() {
		stateProperty.addListener(new ChangeListener<BUTTON_STATE>() {
			@Override
			public void changed(ObservableValue<? extends BUTTON_STATE> observable, BUTTON_STATE oldValue, BUTTON_STATE newValue) {
				drawIcon(newValue);
			}
		});
	}

	protected void drawIcon() {
		drawIcon(stateProperty.get());
	}

	private void drawIcon(BUTTON_STATE state) {
		// While the pane has focus, the press icon for the current selection wins over any state.
		if (pane.isFocused()) {
			if (isSelected) {
				iconLabel.setGraphic(new ImageView(Images.get(selectPressIcon)));
			} else {
				iconLabel.setGraphic(new ImageView(Images.get(pressIcon)));
			}
			return;
		}
		switch (state) {
			case NORMAL:
				iconLabel.setGraphic(new ImageView(Images.get(icon)));
				break;
			case HOVER:
				iconLabel.setGraphic(new ImageView(Images.get(hoverIcon)));
				break;
			case PRESS:
				iconLabel.setGraphic(new ImageView(Images.get(pressIcon)));
				break;
			case SELECT_NORMAL:
				iconLabel.setGraphic(new ImageView(Images.get(selectIcon)));
				break;
			case SELECT_HOVER:
				iconLabel.setGraphic(new ImageView(Images.get(selectHoverIcon)));
				break;
			case SELECT_PRESS:
				iconLabel.setGraphic(new ImageView(Images.get(selectPressIcon)));
				break;
		}
	}

	protected void buttonReleased() {
		// For push buttons this only returns the state to HOVER, because the mouse is still over
		// the button.
		setSelected(!isSelected, true);
	}

	private void addMouseListener() {
		pane.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				Bounds bound = pane.getBoundsInLocal();
				// check whether the mouse still on the button
				if (e.getX() > 0 && e.getX() < bound.getWidth()
						&& e.getY() > 0 && e.getY() < bound.getHeight()) {
					// Toggled before the click handler runs, so the handler sees the updated
					// isSelected.
					buttonReleased();
					onMouseClick.handle(e);
				}
			}
		});
		pane.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				stateProperty.set((isToggleButton && isSelected) ? BUTTON_STATE.SELECT_PRESS : BUTTON_STATE.PRESS);
			}
		});
		pane.setOnMouseEntered(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				stateProperty.set((isToggleButton && isSelected) ? BUTTON_STATE.SELECT_HOVER : BUTTON_STATE.HOVER);
			}
		});
		pane.setOnMouseExited(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				stateProperty.set((isToggleButton && isSelected) ? BUTTON_STATE.SELECT_NORMAL : BUTTON_STATE.NORMAL);
			}
		});
	}


	public void setTooltipText(String tooltip) {
		iconLabel.setTooltip(new Tooltip(tooltip));
	}
}
