package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeOfferUsedColour; it keeps
 * no state of its own.
 */
final class OfferUsedColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   OfferUsedColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeOfferUsedColour(this.owner, event );
   }
}
