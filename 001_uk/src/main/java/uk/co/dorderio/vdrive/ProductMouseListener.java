/*
 * Reacts only to mouse clicks, forwarding each one to the product panel's productMouseClicked;
 * other mouse events fall to MouseAdapter's empty defaults.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProductMouseListener extends MouseAdapter {

    private ProductPanel productPanel;

    ProductMouseListener(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        productPanel.productMouseClicked(e);
    }
}
