package core;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;

import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.ui.PatternTextField;

/**
 * The base of the program's cell editors. It keeps the cell being edited and a text input, which
 * takes the column's maximum length, refuses anything but digits in a numeric column, and
 * confirms the edit on Enter.
 */
public abstract class EntryCellEditor extends AbstractCellEditor {

  private final AppContext context;
  private final boolean singleClick;
  private final PatternTextField inputField = new PatternTextField();
  private int row;
  private int column;

  /**
   * @param singleClick true to start editing on one click, false on a double click
   */
  public EntryCellEditor(AppContext context, boolean singleClick) {
    this.context = context;
    this.singleClick = singleClick;
    // Enter in the text field fires its action, which ends the edit and keeps the typed value.
    inputField.addActionListener(e -> confirmEdit());
    inputField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        // Control characters are let through so that Backspace and Delete still work in a
        // digits-only column. Any other non-digit key is dropped.
        if (getColumnFlag() == 1 && !Character.isDigit(e.getKeyChar()) && !Character.isISOControl(e.getKeyChar())) e.consume();
      }
    });
  }

  public AppContext getContext() {
    return context;
  }

  /** The maximum length of the column's text; negative for none. */
  public abstract int getMaxLength();

  /** The kind of the column's text: 1 for digits only. */
  public abstract int getColumnFlag();

  public final int getColumn() {
    return column;
  }

  public final void setColumn(int column) {
    this.column = column;
  }

  public final int getRow() {
    return row;
  }

  public final void setRow(int row) {
    this.row = row;
  }

  public final PatternTextField getInputField() {
    return inputField;
  }

  /**
   * Puts the value into the input, set up for the current column.
   */
  public final void setValue(Object value) {
    // The limit and the enabling are set again on every call, because this one input serves every
    // cell the editor edits.
    inputField.setMaxLength(getMaxLength());
    inputField.setEnabled(true);
    inputField.setText(value == null ? "" : value.toString());
  }

  /** Moves the keyboard focus into the input. */
  public final void focusEditor() {
    inputField.requestFocusInWindow();
    // Selecting all lets the first key typed replace the old value.
    inputField.selectAll();
  }

  /** Called on Enter in the input: ends the edit, keeping the value. */
  public void confirmEdit() {
    stopCellEditing();
  }

  /**
   * Gives the input the colours and font of the options, when one of the arguments is the options.
   */
  public final void configure(Object first, Object second, Object options) {
    // The arguments are checked in order, so when more than one is a StateEvent, the last one's
    // colours and font are kept.
    for (Object argument : new Object[] {first, second, options})
      if (argument instanceof StateEvent) {
        StateEvent event = (StateEvent)argument;
        inputField.setBackground(event.getColor("colorTextFieldBackground"));
        inputField.setForeground(event.getColor("colorText"));
        inputField.setFont(event.getFont("fontName", "fontSize", false));
      }
  }

  @Override
  public boolean isCellEditable(EventObject event) {
    // Keyboard and programmatic starts are always allowed. Only mouse clicks are counted against
    // the single-click or double-click setting.
    return !(event instanceof MouseEvent) || ((MouseEvent)event).getClickCount() >= (singleClick ? 1 : 2);
  }
}
