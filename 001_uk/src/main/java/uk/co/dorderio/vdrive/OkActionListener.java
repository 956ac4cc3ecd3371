package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK action on to the owning manage accounts dialog.
 */
final class OkActionListener implements ActionListener {
    private final ManageAccountsDialog owner;

    OkActionListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The event itself is not passed on, because okPressed takes no arguments.
        owner.okPressed();
    }
}
