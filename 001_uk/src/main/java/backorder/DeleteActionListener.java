/*
 * Action listener that forwards every action event to the owning tab's onDelete, adding no logic
 * of its own.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {
  private BackOrdersTab owner;
  DeleteActionListener(BackOrdersTab owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.onDelete(e);}
}
