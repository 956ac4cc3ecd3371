package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BarcodeFieldListener implements ActionListener {

    private BarcodeEntryTab dialog;

    BarcodeFieldListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    /**
     * Each Enter in the field adds one barcode (an empty field adds none) and clears the field for the next scan.
     */
    public final void actionPerformed(ActionEvent e) {
        String barcode = dialog.barcodeField.getText();
        BarcodeTableModel barcodeTableModel =
            (BarcodeTableModel)dialog.table.getModel();
        if (!barcode.isBlank()) barcodeTableModel.addBarcode(barcode);
        dialog.barcodeField.setText("");
    }

}
