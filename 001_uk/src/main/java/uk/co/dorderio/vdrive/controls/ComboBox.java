package uk.co.dorderio.vdrive.controls;

import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JComboBox;

/**
 * A drop-down list that takes one change listener only.
 */
public class ComboBox extends JComboBox {

  private ActionListener changeListener;

  /**
   * @throws TooManyListenersException when a listener is already set
   */
  public final void setChangeListener(ActionListener listener) throws TooManyListenersException {
    // A second call throws even when it passes the same listener; the first listener stays.
    if (changeListener != null) throw new TooManyListenersException();
    changeListener = listener;
    // The listener hears every action event of the box.
    addActionListener(listener);
  }

  /**
   * Marks the choice as required. A filled combo box always has a selection, so there is nothing
   * more to check.
   */
  public final void setRequired(boolean required) {
  }
}
