package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the dialog modified on any typed character in the town field.
 */
final class TownKeyListener extends KeyAdapter {
    private final AddressDialog frame;

    TownKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // This listener never clears the flag. Keys that type no character do not set it.
        this.frame.modified = true;
    }
}
