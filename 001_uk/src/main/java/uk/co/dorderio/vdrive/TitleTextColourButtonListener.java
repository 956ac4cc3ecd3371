package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeTitleTextColour; it keeps
 * no state of its own.
 */
final class TitleTextColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   TitleTextColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeTitleTextColour(this.owner, event );
   }
}
