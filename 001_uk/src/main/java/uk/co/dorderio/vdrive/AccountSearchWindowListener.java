package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the account search window is the same as its Cancel.
 */
final class AccountSearchWindowListener extends WindowAdapter {
    private final AccountSearchDialog dialog;

    AccountSearchWindowListener(AccountSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Only windowClosing is handled. Every other window event is ignored through
        // WindowAdapter's empty methods.
        AccountSearchDialog.closeRequested(dialog, e);
    }
}
