package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeOrderLineSubColour; it
 * keeps no state of its own.
 */
final class OrderLineSubColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   OrderLineSubColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeOrderLineSubColour(this.owner, event );
   }
}
