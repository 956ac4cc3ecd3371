package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeTextColour; it keeps no
 * state of its own.
 */
final class TextColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   TextColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The handler is static, so the dialog given at construction is passed in unchanged, even
      // when it is null.
      OptionsDialog.changeTextColour(this.owner, event );
   }
}
