package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the dialog modified on any typed character in the street field.
 */
final class StreetKeyListener extends KeyAdapter {
    private final AddressDialog frame;

    StreetKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // Only keyTyped is overridden, so keys that type no character, such as arrows, never mark
        // the dialog.
        this.frame.modified = true;
    }
}
