package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.changeTextFieldBackgroundColour;
 * it keeps no state of its own.
 */
final class TextFieldBackgroundColourButtonListener implements ActionListener {

   
   private OptionsDialog owner;

   TextFieldBackgroundColourButtonListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The handler is static; the dialog set at construction is passed in together with the
      // event, and is never checked here.
      OptionsDialog.changeTextFieldBackgroundColour(this.owner, event );
   }
}
