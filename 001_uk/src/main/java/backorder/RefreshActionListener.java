package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action to the owner's refresh handler.
 */
final class RefreshActionListener implements ActionListener {
  private BackOrdersTab owner;
  RefreshActionListener(BackOrdersTab owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.onRefresh(e);}
}
