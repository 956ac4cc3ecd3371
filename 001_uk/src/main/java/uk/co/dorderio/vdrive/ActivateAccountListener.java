package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the activate action on to the owning dialog, so the dialog keeps all account-handling
 * logic in one place.
 */
final class ActivateAccountListener implements ActionListener {

    private ManageAccountsDialog owner;

    /**
     * Constructor
     *
     * @param owner the reference to the manage accounts dialog
     */
    ActivateAccountListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the event to the account activation handler
     *
     * @param e the action event
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.addAccount();
    }

}
