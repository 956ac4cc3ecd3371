package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.uploadBoxChanged; it keeps no
 * state of its own.
 */
final class OrderUploadHoldOOSOffersBoxListener implements ActionListener {

   
   private OptionsDialog owner;

   OrderUploadHoldOOSOffersBoxListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // Goes to uploadBoxChanged, unlike the Hold OOS and Accept Please Use boxes, which share
      // productOrOrderBoxChanged.
      OptionsDialog.uploadBoxChanged(this.owner, event );
   }
}
