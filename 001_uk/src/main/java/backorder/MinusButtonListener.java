/*
 * Action listener that forwards each action event to btnMinusActionPerformed on the ProductButtons
 * it was built for.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MinusButtonListener implements ActionListener {
  private ProductButtons owner;
  MinusButtonListener(ProductButtons owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.btnMinusActionPerformed(e);}
}
