/*
 * Reads barcodes from the scanner into the current table model, emptying the scanner afterward
 * when the tab's checkbox is ticked. A failed read shows an information message and adds nothing.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

final class ScanListener implements ActionListener {

    private BarcodeEntryTab dialog;
    ScanListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        BarcodeTableModel barcodeTableModel =
            (BarcodeTableModel)dialog.table.getModel();
        BarcodeResults results;
        try {
            results =
                    BarcodeScanner.scanBarcodes(dialog.emptyAfterReadBox.isSelected());
        } catch (Exception ex) {
            Exception exception;
            // The known connection-failure message is reported without its exception; other errors
            // pass the exception on to showMessage.
            if ("Unable to connect to barcode scanner.".equals((exception = ex).getMessage()))
                exception = null;
            dialog.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE,
                                     dialog,
                                     dialog.getClass().getName(),

                                     "Unable to read from Motorola CS1504 barcode scanner.\nPlease check that it is installed and connected correctly.",
                                     "Error reading barcodes.", exception, false);
            // Stops here, because results is unset when the read failed.
            return;
        }
        List entries = results.getEntries();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            BarcodeEntry entry = (BarcodeEntry)iterator.next();
            // Each read entry is expanded by its quantity: a barcode read with quantity 3 is added
            // three times, as if typed three times. A quantity of 0 adds nothing.
            for (int i = 0; i < entry.getQuantity(); ++i)
                barcodeTableModel.addBarcode(entry.getBarcode());
        }
    }

}
