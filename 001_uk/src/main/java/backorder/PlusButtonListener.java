/*
 * Action listener that forwards each action event to btnPlusActionPerformed on the ProductButtons
 * it was built for.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlusButtonListener implements ActionListener {
  private ProductButtons owner;
  PlusButtonListener(ProductButtons owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.btnPlusActionPerformed(e);}
}
