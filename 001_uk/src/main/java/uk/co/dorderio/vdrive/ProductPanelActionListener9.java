package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shares ProductPanel.onSearch with ProductPanelActionListener3, so both sources trigger the same
 * handling.
 */
final class ProductPanelActionListener9	implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelActionListener9(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onSearch(this.panel, ae) ;
	}


  }
