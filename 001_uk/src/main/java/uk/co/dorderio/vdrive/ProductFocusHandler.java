/*
 * Forwards focus events from the component it is attached to: focusGained goes to the product
 * panel's fieldFocusGained and focusLost to fieldFocusLost.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ProductFocusHandler extends FocusAdapter {

    /**
     * Set once in the constructor; a null panel makes both callbacks throw.
     */
    private ProductPanel productPanel;

    ProductFocusHandler(ProductPanel newProductPanel) {
        productPanel = newProductPanel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        productPanel.fieldFocusGained(e);
    }

    @Override
    public final void focusLost(FocusEvent e) {
        productPanel.fieldFocusLost(e);
    }
}
