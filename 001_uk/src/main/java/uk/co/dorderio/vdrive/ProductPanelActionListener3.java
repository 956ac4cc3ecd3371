package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProductPanel.onSearch, the same handler ProductPanelActionListener9
 * also uses.
 */
final class ProductPanelActionListener3	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelActionListener3(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onSearch(this.panel, ae) ;
	}


  }
