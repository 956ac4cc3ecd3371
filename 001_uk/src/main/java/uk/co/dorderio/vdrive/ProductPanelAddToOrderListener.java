package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onAddToOrder along with the
 * event.
 */
final class ProductPanelAddToOrderListener	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelAddToOrderListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// The handler is static and takes the panel as an argument, so a null panel is handed on
		// rather than failing here.
		ProductPanel.onAddToOrder(this.panel, ae) ;
	}


}
