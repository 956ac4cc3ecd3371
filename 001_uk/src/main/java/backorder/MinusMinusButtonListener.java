/*
 * Action listener that forwards each action event to btnMinusMinusActionPerformed on the
 * ProductButtons it was built for.
 */
package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MinusMinusButtonListener implements ActionListener {
  private ProductButtons owner;
  MinusMinusButtonListener(ProductButtons owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.btnMinusMinusActionPerformed(e);}
}
