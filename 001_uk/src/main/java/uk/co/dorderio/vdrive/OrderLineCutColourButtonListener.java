package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeOrderLineCutColour; it
 * keeps no state of its own.
 */
final class OrderLineCutColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   OrderLineCutColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // changeOrderLineCutColour is static, so the owner goes in as an argument; the event is
      // passed through unchanged.
      OptionsDialog.changeOrderLineCutColour(this.owner, event );
   }
}
