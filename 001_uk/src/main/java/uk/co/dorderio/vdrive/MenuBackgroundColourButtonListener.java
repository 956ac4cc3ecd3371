package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeMenuBackgroundColour; it
 * keeps no state of its own.
 */
final class MenuBackgroundColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   MenuBackgroundColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeMenuBackgroundColour(this.owner, event );
   }
}
