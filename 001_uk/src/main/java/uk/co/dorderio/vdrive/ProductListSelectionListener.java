/*
 * Hands every list selection change to the product panel's productListValueChanged, including the
 * events Swing sends while a selection is still adjusting.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ProductListSelectionListener implements ListSelectionListener {

    private ProductPanel productPanel;

    ProductListSelectionListener(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        productPanel.productListValueChanged(e);
    }
}
