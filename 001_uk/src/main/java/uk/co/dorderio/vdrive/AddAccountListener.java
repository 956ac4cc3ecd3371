package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the add action on to the owning dialog, so the dialog keeps all account-handling logic in
 * one place.
 */
final class AddAccountListener implements ActionListener {

    private ManageAccountsDialog owner;

    /**
     * Constructor
     *
     * @param owner the reference to the manage accounts dialog
     */
    AddAccountListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the event to the add account handler
     *
     * @param e the action event
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.addAccount();
    }

}
