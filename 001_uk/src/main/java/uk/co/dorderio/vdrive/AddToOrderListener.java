/*
 * Adds the barcode tab's resolved entries to the current order. It first checks every table entry
 * for one that has no code, or that has several candidate codes and no correction. If any is
 * found, the user must confirm they are done; otherwise it goes straight on. Entries without a
 * code are then skipped, an order is created when none exists, and each entry's quantity is added
 * under its code before the Orders tab is shown.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JOptionPane;

final class AddToOrderListener implements ActionListener {

    private BarcodeEntryTab dialog;

    AddToOrderListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // Starts equal to JOptionPane.YES_OPTION (0), so when no prompt is needed the add goes
        // ahead.
        int choice = 0;
        boolean needsCorrecting = false;
        Iterator iterator;
        for (iterator =
             ((BarcodeTableModel)dialog.table.getModel()).getBarcodeList().getEntries().iterator();
             iterator.hasNext(); ) {
            BarcodeEntry entry;
            if ((entry = (BarcodeEntry)iterator.next()).getCode() ==
                null || entry.getCodes().size() > 1 &&
                        !entry.isCorrected()) {
                needsCorrecting = true;
                break;
            }
        }

        if (needsCorrecting)
            choice =
                    dialog.getDrive().showConfirm(dialog,
                                           "Some entries are not found or selectable.\n\nYou can enter the code for any barcode not found.\nYou can select from a combobox in the name column if multiple results are found.\n\nAre you finished entering data?",
                                           "Finished?", JOptionPane.YES_NO_OPTION);
        if (choice == JOptionPane.YES_OPTION) {
            if (dialog.getMainWindow().getOrdersWindow().getOrders().isEmpty())
                dialog.getMainWindow().getOrdersWindow().newOrder(true,
                                                                     true);
            for (iterator = dialog.getResolvedEntries().iterator();
                 iterator.hasNext(); ) {
                BarcodeEntry entry = (BarcodeEntry)iterator.next();
                // getResolvedEntries returns only entries with a non-null code, so intValue cannot
                // fail here.
                dialog.getMainWindow().getOrdersWindow().addQuantity(entry.getCode().intValue(),
                                                                      entry.getQuantity(),
                                                                      false);
            }
            dialog.getMainWindow().selectTab("Orders");
        }
    }
}
