package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProductPanel.onSearch, the same handler ProductPanelSearchListener
 * also uses.
 */
final class ProductPanelSearchFieldListener	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelSearchFieldListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// The event is passed on, so onSearch can tell this source from the search button's by the
		// event source.
		ProductPanel.onSearch(this.panel, ae) ;
	}


  }
