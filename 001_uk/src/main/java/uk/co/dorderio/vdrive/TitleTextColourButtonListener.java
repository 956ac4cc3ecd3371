package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeTitleTextColour; it keeps
 * no state of its own.
 */
final class TitleTextColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   TitleTextColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The handler is static; the dialog set at construction is passed along with every event,
      // unchecked.
      OptionsDialog.changeTitleTextColour(this.owner, event );
   }
}
