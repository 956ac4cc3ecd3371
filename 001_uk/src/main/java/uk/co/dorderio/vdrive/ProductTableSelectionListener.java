package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards table selection changes to the product panel.
 */
final class ProductTableSelectionListener implements ListSelectionListener {

    private ProductPanel productPanel;

    ProductTableSelectionListener(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        productPanel.productTableValueChanged(e);
    }
}
