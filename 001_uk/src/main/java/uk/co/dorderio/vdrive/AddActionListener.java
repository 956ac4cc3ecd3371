/*
 * Forwards the Add button's action to the owning dialog's addAccount, which runs the activation
 * dialog for a new account.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener implements ActionListener {

    private ManageAccountsDialog owner;

    AddActionListener(ManageAccountsDialog parent) {
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.owner.addAccount();
    }
}
