package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the edit action on to the owning manage accounts dialog.
 */
final class EditAccountListener implements ActionListener {
    private final ManageAccountsDialog owner;

    EditAccountListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The event is not passed on; editSelectedAccount takes no arguments at all.
        owner.editSelectedAccount();
    }
}
