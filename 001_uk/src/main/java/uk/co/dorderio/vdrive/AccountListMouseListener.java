/*
 * Forwards every mouse click on the account list to the owning dialog's accountListClicked, which
 * decides whether it matters.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AccountListMouseListener extends MouseAdapter {

    private ManageAccountsDialog owner;

    AccountListMouseListener(ManageAccountsDialog parent) {
        this.owner = parent;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        this.owner.accountListClicked(e);
    }
}
