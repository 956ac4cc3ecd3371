package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeExpressPickColour; it keeps
 * no state of its own.
 */
final class ExpressPickColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   ExpressPickColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The dialog goes to the static handler as an argument, alongside the event.
      OptionsDialog.changeExpressPickColour(this.owner, event );
   }
}
