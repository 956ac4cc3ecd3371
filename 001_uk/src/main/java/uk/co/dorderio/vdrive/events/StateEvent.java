package uk.co.dorderio.vdrive.events;

import java.awt.Color;
import java.awt.Font;

/**
 * The options, as handed to the windows when they are loaded or changed.
 */
public interface StateEvent {

  /** The colour stored under the key. */
  Color getColor(String key);

  /** The font named by the option nameKey, of the size in the option sizeKey. */
  Font getFont(String nameKey, String sizeKey, boolean bold);
}
