/*
 * Forwards mouse clicks on the table header to the tab, which sorts by the clicked column.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HeaderClickListener extends MouseAdapter {

    private BarcodeEntryTab dialog;

    HeaderClickListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e) {
        dialog.sortByClickedColumn(e);
    }

}
