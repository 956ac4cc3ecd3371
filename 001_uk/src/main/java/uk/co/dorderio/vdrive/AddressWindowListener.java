/*
 * Sends the title-bar close to AddressDialog.close(), which clears modified and dismisses without
 * checking or saving anything.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AddressWindowListener extends WindowAdapter {
    private AddressDialog frame;

    AddressWindowListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        this.frame.close();
    }
}
