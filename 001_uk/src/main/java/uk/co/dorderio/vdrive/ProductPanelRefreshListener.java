package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onRefresh along with the event.
 */
final class ProductPanelRefreshListener	implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelRefreshListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}
	
	public final void actionPerformed(final ActionEvent ae) 
	{
		// The handler is static and takes the panel as an argument, and this listener keeps
		// nothing but that reference.
		ProductPanel.onRefresh(this.panel, ae) ;
	}

	
  }
