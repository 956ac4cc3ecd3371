package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeMenuBackgroundColour; it
 * keeps no state of its own.
 */
final class MenuBackgroundColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   MenuBackgroundColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The dialog goes to the static handler as an argument, alongside the event.
      OptionsDialog.changeMenuBackgroundColour(this.owner, event );
   }
}
