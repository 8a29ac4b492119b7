/*
 * Builds a log tab's toolbar as a row of three children: a labelled message text field on the
 * left, a growing spacer, and four image buttons on the right. The constructor adds them in that
 * order, which sets their order on screen. Callers wire behaviour afterwards through the public
 * add methods, which reach the fields that the builders set. The methods therefore work only on a
 * constructed instance.
 */
package org.ixvanix.common.connection.logview.view;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.ixvanix.common.connection.logview.controller.ImageButton;
import org.ixvanix.common.connection.logview.resources.ImageKind;

public class LogTabToolBar extends HBox {
    // layout
    private HBox left;
    private Label messageLabel;
    private TextField messageTextField;

    private HBox right;
    private ImageButton editTabButton,
            clearLogButton,
            exportLogButton,
            scrollLockButton;

    // text
    private final String LABEL_MESSAGE = Messages.Log_Tab_Label_Message;
    private final String PLACEHOLDER_MESSAGE = Messages.Log_Tab_Toolbar_Message_Box_Message;

    private final String TOOLTIP_EDIT_TAB = Messages.Log_Tab_Toolbar_Edit_Log_Tab_Tooltip;
    private final String TOOLTIP_CLEAR_LOG = Messages.Log_Tab_Toolbar_Clear_Logs_Tooltip;
    private final String TOOLTIP_EXPORT_LOG = Messages.Log_Tab_Toolbar_Export_Logs_Tooltip;
    private final String TOOLTIP_SCROLL_LOCK = Messages.Log_Tab_Toolbar_Scroll_Lock_Tooltip;

    public LogTabToolBar() {
        super();

        // The fixed height of 35 also sizes the text field, which binds its height to 70% of it,
        // about 24.5 px.
        this.setPrefHeight(35);
        this.setSpacing(10);
        this.setPadding(new Insets(0, 12, 0, 12));

        addMessageTextField();
        addSpacer();
        addIconButtons();
    }

    /*** Toolbar for message ****************************************************/
    private void addMessageTextField() {
        left = new HBox();
        left.setAlignment(Pos.CENTER_LEFT);
        left.setSpacing(10);

        messageLabel = new Label(LABEL_MESSAGE);
        // A minimum width keeps the label readable when the text field claims most of the row.
        messageLabel.setMinWidth(60);

        messageTextField = new TextField();
        // Bound to the toolbar's own height, so the field tracks any later height change.
        messageTextField.prefHeightProperty().bind(heightProperty().multiply(0.7));
        // The field's preferred width is 90% of the whole toolbar, not of the left box: at 1000 px
        // it asks for 900 px, and the HBox layout then shares the space with the buttons.
        messageTextField.prefWidthProperty().bind(widthProperty().multiply(0.9));
        messageTextField.setPromptText(PLACEHOLDER_MESSAGE);

        left.getChildren().addAll(messageLabel, messageTextField);
        this.getChildren().add(left);
    }

    /*** Spacer ******************************************************************/
    private void addSpacer() {
        HBox rightSpacer = new HBox();
        // With no child set to ALWAYS, a SOMETIMES spacer receives the spare width, pushing the
        // button box to the right edge.
        HBox.setHgrow(rightSpacer, Priority.SOMETIMES);
        this.getChildren().add(rightSpacer);
    }

    /*** Toolbar for buttons ***************************************************/
    private void addIconButtons() {
        right = new HBox();
        right.setAlignment(Pos.CENTER_RIGHT);
        right.setSpacing(10);

        editTabButton = new ImageButton(ImageKind.ICON_LOGVIEW_EDIT_TAB_NOR,
                ImageKind.ICON_LOGVIEW_EDIT_TAB_OVER,
                ImageKind.ICON_LOGVIEW_EDIT_TAB_DIM);
        editTabButton.setTooltipText(TOOLTIP_EDIT_TAB);

        clearLogButton = new ImageButton(ImageKind.ICON_LOGVIEW_CLEAR_LOG_NOR,
                ImageKind.ICON_LOGVIEW_CLEAR_LOG_OVER,
                ImageKind.ICON_LOGVIEW_CLEAR_LOG_DIM);
        clearLogButton.setTooltipText(TOOLTIP_CLEAR_LOG);

        exportLogButton = new ImageButton(ImageKind.ICON_LOGVIEW_EXPORT_LOG_NOR,
                ImageKind.ICON_LOGVIEW_EXPORT_LOG_OVER,
                ImageKind.ICON_LOGVIEW_EXPORT_LOG_DIM);
        exportLogButton.setTooltipText(TOOLTIP_EXPORT_LOG);

        // Unlike the other three buttons, scroll lock gets a fourth, selected image, so it can
        // show a toggled state.
        scrollLockButton = new ImageButton(ImageKind.ICON_LOGVIEW_SCROLL_LOCK_NOR,
                ImageKind.ICON_LOGVIEW_SCROLL_LOCK_OVER,
                ImageKind.ICON_LOGVIEW_SCROLL_LOCK_DIM,
                ImageKind.ICON_LOGVIEW_SCROLL_LOCK_SEL);
        scrollLockButton.setTooltipText(TOOLTIP_SCROLL_LOCK);

        // Each ImageButton is placed through its pane rather than added as a node itself.
        right.getChildren().addAll(editTabButton.getPane(),
                clearLogButton.getPane(),
                exportLogButton.getPane(),
                scrollLockButton.getPane());
        this.getChildren().add(right);
    }

    /*** Eventhandler ***********************************************************/
    public void addMessageTextFieldChangedEventListener(ChangeListener<String> listener) {
        // Listeners accumulate, so each call adds one more and every one receives every text
        // change.
        messageTextField.textProperty().addListener(listener);
    }

    public void addEditTabButtonClickedEventHandler(EventHandler<MouseEvent> eventHandler) {
        // Handling is delegated to the ImageButton, so what a second call does depends on its
        // setOnMouseClicked.
        editTabButton.setOnMouseClicked(eventHandler);
    }

    public void addClearLogButtonClickedEventHandler(EventHandler<MouseEvent> eventHandler) {
        clearLogButton.setOnMouseClicked(eventHandler);
    }

    public void addExportLogButtonClickedEventHandler(EventHandler<MouseEvent> eventHandler) {
        exportLogButton.setOnMouseClicked(eventHandler);
    }

    public void addScrollLockButtonClickedEventHandler(EventHandler<MouseEvent> eventHandler) {
        scrollLockButton.setOnMouseClicked(eventHandler);
    }

}
