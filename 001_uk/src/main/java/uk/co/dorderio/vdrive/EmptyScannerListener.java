/*
 * Empties the barcode scanner by running a read with emptying turned on and discarding what was
 * read. Any failure shows an information message instead.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EmptyScannerListener implements ActionListener {

    private BarcodeEntryTab dialog;

    EmptyScannerListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            BarcodeScanner.scanBarcodes(true);
        } catch (Exception ex) {
            // For the known connection-failure message, null is passed in place of the exception;
            // any other failure passes the exception along.
            Exception exception = ex;
            if ("Unable to connect to barcode scanner.".equals(ex.getMessage()))
                exception = null;
            dialog.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE,
                                     dialog,
                                     dialog.getClass().getName(),

                                     "Unable to read from Motorola CS1504 barcode scanner.\nPlease check that it is installed and connected correctly.",
                                     "Error reading barcodes.", exception, false);
        }
    }

}
