/*
 * Empties the barcode table after a yes/no confirmation, then rebuilds it with a fresh model
 * through initTable.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EmptyTableListener implements ActionListener {

    private BarcodeEntryTab dialog;

    EmptyTableListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean emptyTable = true;
        // An already empty table is cleared without asking. When rows are present, any answer
        // other than Yes keeps them.
        if (dialog.table.getModel().getRowCount() > 0) {
            int choice =
                dialog.getDrive().showConfirm(dialog,
                        "If you clear the table, you will lose all entered barcodes. Is this okay?",
                        "Cancel Input?", JOptionPane.YES_NO_OPTION);
            emptyTable = choice == JOptionPane.YES_OPTION;
        }

        if (emptyTable) {
            // clearBarcodes is static, so it clears shared state. initTable then installs a fresh
            // model.
            BarcodeTableModel.clearBarcodes();
            dialog.initTable();
        }
    }

}
