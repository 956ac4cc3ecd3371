package uk.co.dorderio.vdrive.app;

import javax.swing.JTabbedPane;

import uk.co.dorderio.vdrive.OrdersTab;
import uk.co.dorderio.vdrive.VDrive;

/**
 * The tab pane of the Orders tab: one tab per open order, in the order of OrdersTab's list.
 */
public class OrderTabbedPane extends JTabbedPane {

  private final VDrive drive;
  private final OrdersTab ordersTab;

  public OrderTabbedPane(VDrive drive, OrdersTab ordersTab) {
    // Tabs stay in one row that scrolls, rather than wrapping into more rows as orders open.
    super(TOP, SCROLL_TAB_LAYOUT);
    this.drive = drive;
    this.ordersTab = ordersTab;
  }
}
