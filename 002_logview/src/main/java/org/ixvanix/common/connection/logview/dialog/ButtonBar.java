/*
 * Lays out a caller-supplied HBox of dialog buttons in an order that depends on the platform. Each
 * button node carries a ButtonData tag in its properties map, written and read by the static
 * helpers. The tag's one-letter code is matched against a button-order string, in which '+' and
 * '_' ask for a growing gap and a fixed gap. Callers fill getButtons(), may change the order or
 * sizes, and then call layoutButtons(). That call rebuilds the panel's children from scratch and
 * focuses the first default button.
 */
package org.ixvanix.common.connection.logview.dialog;

import java.util.Iterator;
import java.util.Map;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import org.ixvanix.common.connection.logview.util.OSUtil;

public class ButtonBar {

  /**
   * Key under which each node's ButtonData property is stored in its properties map; the
   * class-name prefix keeps it apart from other keys in the same map.
   */
  public static final String BUTTON_DATA_PROPERTY = ButtonBar.class.getName() + ".ButtonData";

  /**
   * Role of a button: its one-letter code is looked up in the button-order string, and the default
   * flag decides which button layoutButtons focuses.
   */
  public enum ButtonData {

    LEFT("L", false, false),
    RIGHT("R", false, false),

    HELP("H", false, false),
    HELP_2("E", false, false),

    YES("Y", false, true),
    YESTOALL("T",false, true),
    NO("N", true, false),

    APPLY("A", false, false),
    ADD("D",false, false),
    SAVE("S",false, false),
    CANCEL_CLOSE("C", true, false),
    OK_DONE("O", false, true),
    CONFIRM("M", false, true),

    NEXT_FORWARD("X",false, true),
    BACK_PREVIOUS("B",false, false),

    /**
     * These tag the spacer regions that Spacer creates and share the '+' and '_' gap characters;
     * layoutButtons treats those characters as gaps, so no button is ever matched by them.
     */
    BIG_GAP("+", false, false),
    SMALL_GAP("_", false, false),

    FINISH("F", false, true);

    private final String typeCode;
    private final boolean cancelButton;
    private final boolean defaultButton;

    ButtonData(String type, boolean cancelButton, boolean defaultButton) {
      this.typeCode = type;
      this.cancelButton = cancelButton;
      this.defaultButton = defaultButton;
    }

    public String getTypeCode() {
      return typeCode;
    }

    public final boolean isCancelButton() {
      return cancelButton;
    }

    public final boolean isDefaultButton() {
      return defaultButton;
    }
  }

  /**
   * Gap waiting to go in before the next placed button; replace decides which gap survives when
   * several gap characters come in a row.
   */
  private enum Spacer {
    FIXED {
      @Override
      protected Node create(boolean edgeCase) {
        // A gap before the first placed button adds no node.
        if (edgeCase) {
          return null;
        }
        Region spacer = new Region();
        setButtonData(spacer, ButtonData.SMALL_GAP);
        spacer.setMinWidth(10);
        HBox.setHgrow(spacer, Priority.NEVER);
        return spacer;
      }
    },
    DYNAMIC {
      @Override
      protected Node create(boolean edgeCase) {
        Region spacer = new Region();
        setButtonData(spacer, ButtonData.BIG_GAP);
        // At the start of the panel the gap may shrink to zero width, but it still grows and
        // pushes the buttons to the right.
        spacer.setMinWidth(edgeCase ? 0 : 10);
        HBox.setHgrow(spacer, Priority.ALWAYS);
        return spacer;
      }

      @Override
      public Spacer replace(Spacer spacer) {
        // A pending big gap is not downgraded by a following '_', but NONE still clears it once a
        // button has been placed.
        return Spacer.FIXED == spacer ? this : spacer;
      }
    },
    NONE;
    protected Node create(boolean edgeCase) {
      return null;
    }

    /**
     * By default the newer request wins, e.g. NONE followed by '_' becomes FIXED.
     */
    public Spacer replace(Spacer spacer) {
      return spacer;
    }

    public void add(Pane pane, boolean edgeCase) {
      Node spacer = create(edgeCase);
      if (spacer != null) {
        pane.getChildren().add(spacer);
      }
    }
  };

  public static void setButtonData(Node button, ButtonData buttonData) {
    Map<Object, Object> properties = button.getProperties();
    // An existing property is reused and only its value is changed, so anything bound to it sees
    // the new value instead of losing the property.
    ObjectProperty<ButtonData> property = (ObjectProperty<ButtonData>) properties.get(BUTTON_DATA_PROPERTY);
    if(property == null) {
      property = new SimpleObjectProperty<ButtonBar.ButtonData>(button, "buttonData", buttonData);
    }
    property.set(buttonData);
    properties.put(BUTTON_DATA_PROPERTY, property);
  }

  public static ButtonData getButtonData(Node button) {
    Map<Object, Object> properties = button.getProperties();
    if(properties.containsKey(BUTTON_DATA_PROPERTY)) {
      ObjectProperty<ButtonData> property = (ObjectProperty<ButtonData>) properties.get(BUTTON_DATA_PROPERTY);
      // Gives null for a node that was never tagged.
      return property == null?null:property.get();
    } else {
      return null;
    }
  }
  private final ObservableList<Node> buttons = FXCollections.observableArrayList();

  private final StringProperty buttonOrderProperty = new SimpleStringProperty(this, "buttonOrder");

  /**
   * sizeButton applies this value as each Button's preferred width.
   */
  private final DoubleProperty buttonMinWidthProperty = new SimpleDoubleProperty(this, "buttonMinWidthProperty");

  private final DoubleProperty buttonPrefHeightProperty = new SimpleDoubleProperty(this, "buttonPrefHeightProperty");
  //-------------------------------------------------------------
  // constant
  public static final String BUTTON_ORDER_WINDOWS = "L_E+BX_YTDSNOMFCAH_R";
  public static final String BUTTON_ORDER_MAC_OS = "L_HE+BX_NCYTDSOMFA_R";
  public static final String BUTTON_ORDER_LINUX = "L_HE+NYTDSACBXOMF_R";
  //-------------------------------------------------------------
  // ui
  private final HBox buttonPanel;

  //-------------------------------------------------------------
  // constructor
  public ButtonBar(HBox box, int buttonBarPrefHeight) {
    // The box is used as given, and its children are replaced on every layout pass.
    buttonPanel = box;
    buttonPanel.setPrefHeight(buttonBarPrefHeight);
    setButtonMinWidth(86);
    // The platform order is chosen once, here; setButtonOrder can replace it before the next
    // layoutButtons call.
    if(OSUtil.isMac()) {
      setButtonOrder(BUTTON_ORDER_MAC_OS);
    } else if(OSUtil.isLinux()) {
      setButtonOrder(BUTTON_ORDER_LINUX);
    } else {
      setButtonOrder(BUTTON_ORDER_WINDOWS);
    }
  }

  //-------------------------------------------------------------
  // interface
  public final ObservableList<Node> getButtons() {
    return buttons;
  }

  public final void setButtonOrder(String buttonOrder) {
    buttonOrderProperty.set(buttonOrder);
  }

  public final void setButtonMinWidth(double value) {
    buttonMinWidthProperty.set(value);
  }

  public final void setButtonPrefHeight(double value) {
    buttonPrefHeightProperty.set(value);
  }

  public final double getButtonMinWidth() {
    return buttonMinWidthProperty.get();
  }

  public HBox getButtonPanel() {
    return buttonPanel;
  }

  //-------------------------------------------------------------
  // implementation
  public void layoutButtons() {
    // Clearing first lets repeated calls rebuild the panel rather than append to it.
    buttonPanel.getChildren().clear();
    final char[] buttonOrderArr = buttonOrderProperty.get().toCharArray();
    Spacer spacer = Spacer.NONE;
    // Example with the Windows order and the buttons OK and Cancel: "_" then "+" leave DYNAMIC
    // pending, and 'O' puts a growing zero-min region ahead of OK and clears the gap. 'C' then
    // adds Cancel right after it, and the "_" before 'R' stays pending and is dropped, giving
    // [region][OK][Cancel].
    for(int i=0;i < buttonOrderArr.length; i++) {
      final char type = buttonOrderArr[i];
      if(type == '+') {
        spacer = spacer.replace(Spacer.DYNAMIC);
      } else if(type == '_') {
        spacer = spacer.replace(Spacer.FIXED);
      } else {
        for(Node button : buttons) {
          // indexOf(type) == 0 means the code starts with this character. Because of the break,
          // only the first matching button per character is placed, so of Cancel and Close (both
          // 'C') only the earlier one appears. Buttons whose code is missing from the order string
          // are never placed.
          if(button != null && getButtonData(button).typeCode.indexOf(type) == 0) {
            // An empty panel marks the leading edge, where FIXED adds nothing and DYNAMIC may
            // shrink to zero.
            spacer.add(buttonPanel, buttonPanel.getChildren().isEmpty());
            sizeButton(button);
            buttonPanel.getChildren().add(button);
            HBox.setMargin(button, new Insets(0, 0, 0, 10));
            HBox.setHgrow(button, Priority.NEVER);
            // Clears the pending gap so that the next match sits directly after this button.
            spacer = spacer.replace(Spacer.NONE);
            break;
          }
        }
      }
    }
    // Focus goes to the first button in list order, not layout order, whose ButtonData is a
    // default one, e.g. OK_DONE; untagged buttons are skipped.
    for(int i=0; i < buttons.size(); i++) {
      final Node btn = buttons.get(i);
      final ButtonData btnData = getButtonData(btn);
      if(btnData != null && btnData.isDefaultButton()) {
        btn.requestFocus();
        break;
      }
    }
  }

  /**
   * Only Button instances are sized; other nodes keep their own size.
   */
  private void sizeButton(Node btn) {
    if(btn instanceof Button) {
      final Button button = (Button)btn;
      button.setPrefWidth(buttonMinWidthProperty.get());
      button.setPrefHeight(buttonPrefHeightProperty.get());
    }
  }


}
