package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the dialog modified on any typed character in the county field.
 */
final class CountyKeyListener extends KeyAdapter {
    private final AddressDialog frame;

    CountyKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // Only typed characters count; keys that produce no character, such as arrows, leave the
        // flag alone.
        this.frame.modified = true;
    }
}
