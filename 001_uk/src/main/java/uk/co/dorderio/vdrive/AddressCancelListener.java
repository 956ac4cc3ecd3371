package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The address dialog's Cancel: closes it without applying the edits.
 */
final class AddressCancelListener implements ActionListener {
    private final AddressDialog frame;

    AddressCancelListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The same close() as the window's close box, so Cancel and closing the window behave
        // alike.
        this.frame.close();
    }
}
