package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.uploadBoxChanged; it keeps no
 * state of its own.
 */
final class OrderUploadHoldOOSOffersBoxListener implements ActionListener {

   
   private InputPanel owner;

   OrderUploadHoldOOSOffersBoxListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.uploadBoxChanged(this.owner, event );
   }
}
