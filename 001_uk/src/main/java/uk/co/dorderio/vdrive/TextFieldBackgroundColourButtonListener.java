package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.changeTextFieldBackgroundColour;
 * it keeps no state of its own.
 */
final class TextFieldBackgroundColourButtonListener implements ActionListener {

   
   private InputPanel owner;

   TextFieldBackgroundColourButtonListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.changeTextFieldBackgroundColour(this.owner, event );
   }
}
