package backorder;

import datamodel.BackOrderItem;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.OrdersTab;
import uk.co.dorderio.vdrive.VDrive;

/**
 * The buttons of one back-order row: + and ++ put one or all of the held quantity into the current
 * order, - and -- take one or all of it out again.
 */
public class ProductButtons extends JPanel {

  private final MainWindow mainWindow;
  private final BackOrdersTab owner;
  private final BackOrderItem item;

  public ProductButtons(final VDrive drive, final MainWindow mainWindow, final BackOrdersTab owner, final BackOrderItem item) {
    // One row of four buttons, in the order +, ++, -, --.
    super(new GridLayout(1, 4, 1, 0));
    this.mainWindow = mainWindow;
    this.owner = owner;
    this.item = item;
    add(button("+", "Add one to the current order", new PlusButtonListener(this)));
    add(button("++", "Add all to the current order", new PlusPlusButtonListener(this)));
    add(button("-", "Take one out of the current order", new MinusButtonListener(this)));
    add(button("--", "Take all out of the current order", new MinusMinusButtonListener(this)));
  }

  private static JButton button(final String text, final String tip, final ActionListener listener) {
    final JButton button = new JButton(text);
    button.setToolTipText(tip);
    button.setMargin(new Insets(0, 0, 0, 0));
    // Not focusable, so a click leaves the focus with the table.
    button.setFocusable(false);
    button.addActionListener(listener);
    return button;
  }

  final void btnPlusActionPerformed(final ActionEvent e) {order(item.getQuantityOrdered() + 1);}

  final void btnPlusPlusActionPerformed(final ActionEvent e) {order(item.getQuantity());}

  final void btnMinusActionPerformed(final ActionEvent e) {order(item.getQuantityOrdered() - 1);}

  final void btnMinusMinusActionPerformed(final ActionEvent e) {order(0);}

  /**
   * Puts the wanted number of the item (0 to its held quantity) into the current order: the
   * order's line for the product changes by the difference.
   */
  private void order(final int wanted) {
    // Clamped to 0 up to the held quantity, e.g. with 4 held, + at 4 stays 4 and - at 0 stays 0.
    final int quantity = Math.max(0, Math.min(item.getQuantity(), wanted));
    final int change = quantity - item.getQuantityOrdered();
    // Nothing changes when the clamp gives the current quantity or the item has no product.
    if (change == 0 || item.getProduct() == null) return;
    final OrdersTab orders = mainWindow.getOrdersWindow();
    orders.addProduct(item.getProduct(), Math.max(0, orders.getSelectedValue(item.getProductID()) + change));
    item.setQuantityOrdered(quantity);
    // refresh reads the order again and caps each item once more.
    owner.refresh();
  }
}
