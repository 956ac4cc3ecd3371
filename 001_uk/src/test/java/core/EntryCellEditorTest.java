/*
 * Tests EntryCellEditor's input field through a subclass that returns a maximum length of 5, a
 * column flag of 1, and the field's text as its value. Under these settings, a typed letter or a
 * sixth character is consumed, and an action event on the field stops editing once.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.Test;

/**
 * The cell editors' input: Enter confirms the edit, a numeric column takes digits only, and the
 * column's maximum length holds.
 */
public class EntryCellEditorTest {

  /**
   * Calls each key listener on the field directly, so the editor's filters run without a shown
   * component; a rejected key is marked consumed.
   */
  private static void type(EntryCellEditor editor, KeyEvent key) {
    for (KeyListener listener : editor.getInputField().getKeyListeners())
      listener.keyTyped(key);
  }

  @Test
  public void enterConfirmsTheEditAndTheInputKeepsToTheColumnRules() {
    EntryCellEditor editor = new EntryCellEditor(null, true) {
      public int getMaxLength() { return 5; }
      public int getColumnFlag() { return 1; }
      public Object getCellEditorValue() { return getInputField().getText(); }
    };
    // The number is shown as text, so 1234 becomes "1234".
    editor.setValue(1234);
    assertEquals("1234", editor.getInputField().getText());

    KeyEvent letter = new KeyEvent(editor.getInputField(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a');
    type(editor, letter);
    assertTrue(letter.isConsumed());
    // Five characters fill the maximum length, so a sixth is consumed even though it is a digit.
    editor.getInputField().setText("12345");
    KeyEvent sixth = new KeyEvent(editor.getInputField(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '6');
    type(editor, sixth);
    assertTrue(sixth.isConsumed());

    // A one-element array lets the anonymous listener count its calls.
    int[] stopped = {0};
    editor.addCellEditorListener(new CellEditorListener() {
      public void editingStopped(ChangeEvent e) { stopped[0]++; }
      public void editingCanceled(ChangeEvent e) { }
    });
    // postActionEvent fires what Enter fires on a text field, and editing must stop exactly once.
    editor.getInputField().postActionEvent();
    assertEquals(1, stopped[0]);
  }
}
