package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the move-down action on to the owning manage accounts dialog.
 */
final class MoveDownActionListener implements ActionListener {
    private final ManageAccountsDialog owner;

    MoveDownActionListener(final ManageAccountsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The event is not passed on; moveSelectionDown takes no arguments.
        owner.moveSelectionDown();
    }
}
