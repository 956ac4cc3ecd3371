/*
 * Action listener that does nothing on any action event, though it keeps the BackOrdersTab passed
 * to it.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
  private BackOrdersTab owner;
  NoOpActionListener(final BackOrdersTab view){
    super();
    this.owner = view;
  }
  @Override
  public final void actionPerformed(final ActionEvent actionEvent){}
}
