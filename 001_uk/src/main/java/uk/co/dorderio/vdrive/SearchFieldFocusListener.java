package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hands the account search field's focus to the dialog, which selects the text for typing over.
 */
final class SearchFieldFocusListener extends FocusAdapter {
    private final AccountSearchDialog dialog;

    SearchFieldFocusListener(AccountSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // Only focus gains are handled; losing focus keeps FocusAdapter's empty handler and does
        // nothing here.
        AccountSearchDialog.searchFieldFocused(dialog, e);
    }
}
