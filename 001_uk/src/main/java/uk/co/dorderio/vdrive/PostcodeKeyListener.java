package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Hands each character typed in the postcode field to the dialog, which limits its length.
 */
final class PostcodeKeyListener extends KeyAdapter {
    private final AddressDialog frame;

    PostcodeKeyListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // keyTyped, not keyPressed, so the dialog gets typed characters rather than key codes.
        this.frame.postcodeKeyTyped(evt);
    }
}
