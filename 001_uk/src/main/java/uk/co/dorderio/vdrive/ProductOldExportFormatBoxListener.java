package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to OptionsDialog.productOldExportFormatBoxChanged, not
 * uploadExportOrGeneralBoxChanged as the other input listeners do.
 */
final class ProductOldExportFormatBoxListener	implements ActionListener
{
	private OptionsDialog	frame;

	  /**
	   * Keeps the dialog for the static handler, which takes it as its first argument.
	   */
	  ProductOldExportFormatBoxListener(final OptionsDialog frame) {
	    this.frame = frame;
	  }

	public final void actionPerformed(final ActionEvent ae) 
	{
		OptionsDialog.productOldExportFormatBoxChanged(frame, ae) ;
	
	}
	
}
