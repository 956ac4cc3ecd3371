/*
 * Sets the dialog's modified flag on each key typed in the telephone field, so that pressing OK
 * checks and saves the form.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TelephoneKeyListener extends KeyAdapter {
    private AddressDialog frame;

    TelephoneKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        this.frame.modified = true;
    }
}
