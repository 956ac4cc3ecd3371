/*
 * Sends every action event it receives to the product panel's searchActionPerformed without
 * inspecting or filtering it.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProductSearchActionListener implements ActionListener {

    private ProductPanel productPanel;

    ProductSearchActionListener(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        productPanel.searchActionPerformed(e);
    }
}
