package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.productOrOrderBoxChanged; it
 * keeps no state of its own.
 */
final class ProductUseOfferCalcBoxListener implements ActionListener {

   
   private InputPanel owner;

   ProductUseOfferCalcBoxListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.productOrOrderBoxChanged(this.owner, event );
   }
}
