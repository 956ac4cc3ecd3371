package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to OptionsDialog.randomLogoutBoxChanged, not uploadExportOrGeneralBoxChanged
 * as the other input listeners do.
 */
final class RandomLogoutBoxListener	implements ActionListener
{
	private OptionsDialog	frame;

	  RandomLogoutBoxListener(final OptionsDialog frame) {
	    this.frame = frame;
	  }


	public final void actionPerformed(final ActionEvent ae) 
	{
		// This box has its own handler, so changes to uploadExportOrGeneralBoxChanged leave this
		// box's behaviour alone.
		OptionsDialog.randomLogoutBoxChanged(frame, ae) ;
	
	}
	
}
