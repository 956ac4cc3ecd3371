package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeTitleBackgroundColour; it
 * keeps no state of its own.
 */
final class TitleBackgroundColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   TitleBackgroundColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The handler is static, so the dialog given at construction goes in with the event and is
      // not checked.
      OptionsDialog.changeTitleBackgroundColour(this.owner, event );
   }
}
