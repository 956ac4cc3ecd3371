/*
 * Mouse listener that forwards only mouse releases to the owning tab's onHeaderReleased;
 * MouseAdapter leaves all other mouse events empty.
 */
package backorder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HeaderReleaseListener extends MouseAdapter {
  private BackOrdersTab owner;
  HeaderReleaseListener(BackOrdersTab owner){
    super();
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(final MouseEvent me){owner.onHeaderReleased(me);}
}
