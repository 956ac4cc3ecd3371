package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeTextColour; it keeps no
 * state of its own.
 */
final class TextColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   TextColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeTextColour(this.owner, event );
   }
}
