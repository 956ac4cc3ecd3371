package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the InputPanel it was built with to
 * InputPanel.uploadExportOrGeneralBoxChanged, which gets the event.
 */
final class ExportAdvancedBoxListener	implements ActionListener
{
	private InputPanel	frame;


	  ExportAdvancedBoxListener(final InputPanel frame) {
	    this.frame = frame;
	  }


	public final void actionPerformed(final ActionEvent ae) 
	{
		InputPanel.uploadExportOrGeneralBoxChanged(frame, ae) ;
	
	}
	
}
