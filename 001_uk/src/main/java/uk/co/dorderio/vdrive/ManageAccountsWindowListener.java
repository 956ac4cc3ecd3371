/*
 * Turns a window-closing request into a call to the dialog's confirmClose, which discards unsaved
 * edits and dismisses the dialog.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ManageAccountsWindowListener extends WindowAdapter {

    private ManageAccountsDialog owner;

    ManageAccountsWindowListener(ManageAccountsDialog parent) {
        this.owner = parent;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        this.owner.confirmClose();
    }
}
