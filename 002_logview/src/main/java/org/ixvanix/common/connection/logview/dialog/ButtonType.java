/*
 * Pairs a button label with the ButtonBar.ButtonData that sets its placement and role, and
 * predefines common instances. CANCEL and CLOSE differ only in text and are both tagged
 * CANCEL_CLOSE, so code that tests getButtonData cannot tell them apart.
 */
package org.ixvanix.common.connection.logview.dialog;

public class ButtonType {

  public static final ButtonType APPLY = new ButtonType("Apply", ButtonBar.ButtonData.APPLY);
  public static final ButtonType ADD = new ButtonType("Add", ButtonBar.ButtonData.ADD);
  public static final ButtonType SAVE = new ButtonType("Save", ButtonBar.ButtonData.SAVE);
  /**
   * OK_DONE is the value that CustomLogTabDialog's result converter checks to build a result.
   */
  public static final ButtonType OK = new ButtonType("Ok", ButtonBar.ButtonData.OK_DONE);
  public static final ButtonType CONFIRM = new ButtonType("Confirm", ButtonBar.ButtonData.CONFIRM);
  public static final ButtonType CANCEL = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
  public static final ButtonType CLOSE = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);
  public static final ButtonType YES = new ButtonType("Yes", ButtonBar.ButtonData.YES);
  public static final ButtonType YESTOALL = new ButtonType("Yes To All", ButtonBar.ButtonData.YESTOALL);
  public static final ButtonType NO = new ButtonType("No", ButtonBar.ButtonData.NO);

  public static final ButtonType NEXT = new ButtonType("Next", ButtonBar.ButtonData.NEXT_FORWARD);
  public static final ButtonType PREVIOUS = new ButtonType("Previous", ButtonBar.ButtonData.BACK_PREVIOUS);
  public static final ButtonType FINISH = new ButtonType("Finish", ButtonBar.ButtonData.FINISH);

  private final String text;
  private final ButtonBar.ButtonData buttonData;

  /**
   * Both fields are final, so an instance never changes after it is built.
   */
  public ButtonType(String text, ButtonBar.ButtonData buttonData) {
    this.text = text;
    this.buttonData = buttonData;
  }

  //-------------------------------------------------------------
  // interface
  public final ButtonBar.ButtonData getButtonData() {
    return buttonData;
  }

  public final String getText() {
    return text;
  }
  //-------------------------------------------------------------
  // default methods

  @Override
  public String toString() {
    // Shows both fields, e.g. ButtonType [text=Ok, buttonData=OK_DONE].
    return "ButtonType [text=" + getText() + ", buttonData=" + getButtonData() + "]";
  }
}
