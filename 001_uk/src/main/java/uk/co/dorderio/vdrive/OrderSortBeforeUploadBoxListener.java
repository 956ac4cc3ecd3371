package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with its owner panel, to OptionsDialog.uploadBoxChanged; it keeps no
 * state of its own.
 */
final class OrderSortBeforeUploadBoxListener implements ActionListener {

   
   private OptionsDialog owner;

   OrderSortBeforeUploadBoxListener( OptionsDialog owner ) {

      this.owner = owner;
   }

   @Override
   public final void actionPerformed( ActionEvent event ) {

      // This goes to uploadBoxChanged, not the after-upload box's handler; the static call takes
      // the stored dialog.
      OptionsDialog.uploadBoxChanged(this.owner, event );
   }
}
