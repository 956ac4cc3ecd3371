package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeTitleBackgroundColour; it
 * keeps no state of its own.
 */
final class TitleBackgroundColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   TitleBackgroundColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeTitleBackgroundColour(this.owner, event );
   }
}
