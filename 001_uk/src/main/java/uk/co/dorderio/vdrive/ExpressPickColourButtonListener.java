package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeExpressPickColour; it keeps
 * no state of its own.
 */
final class ExpressPickColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   ExpressPickColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeExpressPickColour(this.owner, event );
   }
}
