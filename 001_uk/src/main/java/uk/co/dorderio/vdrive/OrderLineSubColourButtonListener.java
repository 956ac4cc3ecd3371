package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeOrderLineSubColour; it
 * keeps no state of its own.
 */
final class OrderLineSubColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   OrderLineSubColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // changeOrderLineSubColour is static, so the owner goes in as an argument; the event is
      // passed through unchanged.
      OptionsDialog.changeOrderLineSubColour(this.owner, event );
   }
}
