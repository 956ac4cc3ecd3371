/*
 * Forwards the Apply button's action to the owning dialog's saveAccounts, ignoring its boolean
 * result, so pending account edits get stored.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {

    private ManageAccountsDialog owner;

    ApplyActionListener(ManageAccountsDialog parent) {
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.owner.saveAccounts();
    }
}
