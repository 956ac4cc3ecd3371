package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onPrevious along with the
 * event.
 */
final class ProductPanelPreviousListener	implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelPreviousListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// The handler is static and takes the panel as an argument, so a null panel is handed on
		// unchecked.
		ProductPanel.onPrevious(this.panel, ae) ;
	}


}
