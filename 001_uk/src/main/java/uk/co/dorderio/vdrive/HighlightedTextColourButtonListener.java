package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeHighlightedTextColour; it
 * keeps no state of its own.
 */
final class HighlightedTextColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   HighlightedTextColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeHighlightedTextColour(this.owner, event );
   }
}
