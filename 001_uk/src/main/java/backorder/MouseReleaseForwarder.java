package backorder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes mouse release events to the owner's handler.
 */
final class MouseReleaseForwarder extends MouseAdapter {
  private PricingSettings owner;
  MouseReleaseForwarder(PricingSettings owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(final MouseEvent me){owner.onReleased(me);}
}
