/*
 * Action listener that forwards each action event to btnPlusPlusActionPerformed on the
 * ProductButtons it was built for.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlusPlusButtonListener implements ActionListener {
  private ProductButtons owner;
  PlusPlusButtonListener(ProductButtons owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.btnPlusPlusActionPerformed(e);}
}
