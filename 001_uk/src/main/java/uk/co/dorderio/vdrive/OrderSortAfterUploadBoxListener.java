package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the OptionsDialog it was built with to
 * OptionsDialog.uploadExportOrGeneralBoxChanged, which gets the event.
 */
final class OrderSortAfterUploadBoxListener	implements ActionListener
{
	private OptionsDialog	frame;


	  OrderSortAfterUploadBoxListener(final OptionsDialog frame) {
	    this.frame = frame;
	  }


	public final void actionPerformed(final ActionEvent ae) 
	{
		// This goes to uploadExportOrGeneralBoxChanged, not uploadBoxChanged; the static handler
		// gets the stored dialog and event.
		OptionsDialog.uploadExportOrGeneralBoxChanged(frame, ae) ;
	
	}
	
}
