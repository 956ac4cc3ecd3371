/*
 * Passes every selection event, including those sent while the selection is still adjusting,
 * straight to priceTableValueChanged.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards the price table's selection changes to the product panel.
 */
final class ProductPriceTableSelectionListener implements ListSelectionListener {

    /**
     * Fixed at construction; a null panel makes valueChanged throw.
     */
    private ProductPanel productPanel;

    ProductPriceTableSelectionListener(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        productPanel.priceTableValueChanged(e);
    }
}
