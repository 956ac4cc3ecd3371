/*
 * Relays each action event unchanged to the product panel's productActionPerformed; the panel
 * passed to the constructor is its only state.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProductActionListener implements ActionListener {

    private ProductPanel productPanel;

    ProductActionListener(ProductPanel newProductPanel)
    {
        productPanel = newProductPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        productPanel.productActionPerformed(e);
    }
}
