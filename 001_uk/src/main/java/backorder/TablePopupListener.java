/*
 * Mouse listener that passes each click to the static BackOrdersTab.showPopup together with the
 * owner's table field, read at click time rather than at construction.
 */
package backorder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TablePopupListener extends MouseAdapter {
  private BackOrdersTab owner;
  TablePopupListener(final BackOrdersTab view){
    super();
    this.owner = view;
  }
  @Override
  public final void mouseClicked(final MouseEvent e){
    BackOrdersTab.showPopup(owner.table, e);
  }
}
