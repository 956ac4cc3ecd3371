package uk.co.dorderio.vdrive.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * A text field whose text must match a pattern and lie within a length range. Typing past the
 * maximum length is refused as the keys are typed.
 */
public class PatternTextField extends JTextField {

  private String pattern;
  private boolean patternEnabled;
  private boolean required;
  private int minLength;
  /**
   * Integer.MAX_VALUE means no limit.
   */
  private int maxLength = Integer.MAX_VALUE;

  public PatternTextField() {
    // The field's own key listener; a caller that filters keys itself removes it again.
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        filter(e);
      }
    });
  }

  /** Sets the regular expression the whole text must match, and turns the check on. */
  public final void setPattern(String pattern) {
    this.pattern = pattern;
    this.patternEnabled = true;
  }

  public final void setPatternEnabled(boolean enabled) {
    this.patternEnabled = enabled;
  }

  public final void setRequired(boolean required) {
    this.required = required;
  }

  public final void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  public final void setMaxLength(int maxLength) {
    // A negative value turns the limit off.
    this.maxLength = maxLength < 0 ? Integer.MAX_VALUE : maxLength;
  }

  /**
   * Consumes a typed character that would make the text longer than the maximum length.
   */
  public final void filter(KeyEvent e) {
    char c = e.getKeyChar();
    // Backspace, Delete, Enter and other control keys always pass, so text at the limit can still
    // be edited.
    if (Character.isISOControl(c)) return;
    String selected = getSelectedText();
    // Selected text will be replaced, so it does not count. With a maximum of 5, five characters
    // and two selected, the length is 3 and typing is allowed.
    int length = getText().length() - (selected == null ? 0 : selected.length());
    // Only typed keys pass through here; text that is set or pasted is caught by isInputValid.
    if (length >= maxLength) e.consume();
  }

  /**
   * True when the text lies within the length range, is not empty if required, and matches the
   * pattern when the pattern check is on.
   */
  public final boolean isInputValid() {
    String text = getText();
    if (required && text.isEmpty()) return false;
    // Empty text fails whenever minLength is above 0, whether or not the field is required.
    if (text.isEmpty() && !required && minLength > 0) return false;
    if (text.length() < minLength || text.length() > maxLength) return false;
    // matches tests the whole text. A null pattern passes everything.
    return !patternEnabled || pattern == null || text.matches(pattern);
  }

  /** The text as a number, 0 when it is not one. */
  public final int getIntValue() {
    try {
      // Text that is not a number, or is out of int range, also gives 0, so 0 does not tell the
      // two apart.
      return Integer.parseInt(getText().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public final void setIntValue(int value) {
    setText(String.valueOf(value));
  }
}
