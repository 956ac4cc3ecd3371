package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.productOrOrderBoxChanged; it
 * keeps no state of its own.
 */
final class ProductUseSettlementCalcBoxListener implements ActionListener {

   
   private OptionsDialog owner;

   ProductUseSettlementCalcBoxListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // The handler is static, so a null owner is handed on rather than rejected here.
      OptionsDialog.productOrOrderBoxChanged(this.owner, event );
   }
}
