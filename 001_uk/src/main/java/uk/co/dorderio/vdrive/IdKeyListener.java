package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the dialog modified on any typed character in the id field.
 */
final class IdKeyListener extends KeyAdapter {
    private final AddressDialog frame;

    IdKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // Any typed character counts, even one that leaves the text unchanged.
        this.frame.modified = true;
    }
}
