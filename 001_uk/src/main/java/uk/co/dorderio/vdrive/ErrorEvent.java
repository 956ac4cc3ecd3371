package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hands the account search field's focus to the dialog, which selects the text for typing over.
 */
final class ErrorEvent extends FocusAdapter {
    private final AccountSearchDialog dialog;

    ErrorEvent(AccountSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        AccountSearchDialog.access$100(dialog, e);
    }
}
