package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shares ProductPanel.onSearch with ProductPanelSearchFieldListener, so both sources trigger the same
 * handling.
 */
final class ProductPanelSearchListener	implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelSearchListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void actionPerformed(final ActionEvent ae) 
	{
		// The event is passed on, so onSearch can tell this source from the search field's by the
		// event source.
		ProductPanel.onSearch(this.panel, ae) ;
	}


  }
