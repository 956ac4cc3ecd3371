package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to InputPanel.randomLogoutBoxChanged, not uploadExportOrGeneralBoxChanged
 * as the other input listeners do.
 */
final class RandomLogoutBoxListener	implements ActionListener
{
	private InputPanel	frame;

	  RandomLogoutBoxListener(final InputPanel frame) {
	    this.frame = frame;
	  }


	public final void actionPerformed(final ActionEvent ae) 
	{
		InputPanel.randomLogoutBoxChanged(frame, ae) ;
	
	}
	
}
