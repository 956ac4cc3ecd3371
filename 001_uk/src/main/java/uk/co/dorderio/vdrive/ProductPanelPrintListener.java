package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onPrint along with the
 * event.
 */
final class ProductPanelPrintListener	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelPrintListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// Nothing here guards against repeated presses, so each press reaches onPrint again.
		ProductPanel.onPrint(this.panel, ae) ;
	}

 	
}
