/*
 * Passes focus events on to the product panel: focusGained calls fieldFocusGained and focusLost
 * calls fieldFocusLost, each with the original event.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ProductFocusListener extends FocusAdapter {

    /**
     * Set once in the constructor; a null panel makes both callbacks throw.
     */
    private ProductPanel productPanel;

    ProductFocusListener(ProductPanel newProductPanel)
    {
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
