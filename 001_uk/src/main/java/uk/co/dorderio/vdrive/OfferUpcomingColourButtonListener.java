package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeOfferUpcomingColour; it
 * keeps no state of its own.
 */
final class OfferUpcomingColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   OfferUpcomingColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeOfferUpcomingColour(this.owner, event );
   }
}
