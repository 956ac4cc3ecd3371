package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the move-up action on to the owning manage accounts dialog.
 */
final class MoveUpActionListener implements ActionListener {
    private final ManageAccountsDialog owner;

    MoveUpActionListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The event is not passed on; moveSelectionUp takes no arguments.
        owner.moveSelectionUp();
    }
}
