package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.productOrOrderBoxChanged; it
 * keeps no state of its own.
 */
final class ProductShowCaseFactorBoxListener implements ActionListener {

   
   private InputPanel owner;

   ProductShowCaseFactorBoxListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.productOrOrderBoxChanged(this.owner, event );
   }
}
