package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeOfferUpcomingColour; it
 * keeps no state of its own.
 */
final class OfferUpcomingColourButtonListener implements ActionListener {

   
   /**
    * Set once at construction, and handed to the static handler with each event.
    */
   private OptionsDialog owner;

   OfferUpcomingColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The static handler works out which colour to change from the event's source button.
      OptionsDialog.changeOfferUpcomingColour(this.owner, event );
   }
}
