package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onAction2 along with the
 * event.
 */
final class ProductPanelActionListener2	implements ActionListener
{
	private ProductPanel	panel ;
	

	ProductPanelActionListener2(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onAction2(this.panel, ae) ;
	}


}
