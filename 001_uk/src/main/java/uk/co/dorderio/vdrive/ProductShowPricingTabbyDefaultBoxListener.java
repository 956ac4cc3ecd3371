package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to InputPanel.productOrOrderBoxChanged; it
 * keeps no state of its own.
 */
final class ProductShowPricingTabbyDefaultBoxListener implements ActionListener {

   
   private InputPanel owner;

   ProductShowPricingTabbyDefaultBoxListener( InputPanel owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      InputPanel.productOrOrderBoxChanged(this.owner, event );
   }
}
