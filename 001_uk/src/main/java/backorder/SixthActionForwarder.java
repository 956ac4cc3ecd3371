package backorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action to the owner's home handler.
 */
final class SixthActionForwarder implements ActionListener {
  private PricingSettings owner;
  SixthActionForwarder(PricingSettings owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void actionPerformed(final ActionEvent e){owner.onHome(e);}
}
