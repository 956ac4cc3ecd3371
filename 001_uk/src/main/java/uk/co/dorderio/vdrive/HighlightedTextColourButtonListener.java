package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeHighlightedTextColour; it
 * keeps no state of its own.
 */
final class HighlightedTextColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   HighlightedTextColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The dialog goes to the static handler as an argument, alongside the event.
      OptionsDialog.changeHighlightedTextColour(this.owner, event );
   }
}
