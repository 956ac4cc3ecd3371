/*
 * Sends the barcode tab's resolved entries to the labels window as one job under a fixed name,
 * then switches to the Labels tab only when the save reports success.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AddToLabelJobListener implements ActionListener {
    private BarcodeEntryTab dialog;

    AddToLabelJobListener(BarcodeEntryTab dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        String name = "Barcode Scanning Job";
        // Holds one code per resolved entry, in table order. Quantities are not copied, and a code
        // that appears in several entries stays repeated.
        List codes = new ArrayList();
        for (Iterator iterator = dialog.getResolvedEntries().iterator(); iterator.hasNext(); ) {
            codes.add(((BarcodeEntry)iterator.next()).getCode());
        }
        if (dialog.getMainWindow().getLabelsWindow()
            .saveJob(name, codes)) {
            dialog.getMainWindow().selectTab("Labels");
        }
    }

}
