package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to InputPanel.productOldExportFormatBoxChanged, not
 * uploadExportOrGeneralBoxChanged as the other input listeners do.
 */
final class ProductOldExportFormatBoxListener	implements ActionListener
{
	private InputPanel	frame;

	  ProductOldExportFormatBoxListener(final InputPanel frame) {
	    this.frame = frame;
	  }

	public final void actionPerformed(final ActionEvent ae) 
	{
		InputPanel.productOldExportFormatBoxChanged(frame, ae) ;
	
	}
	
}
