package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The number in the class name is one higher than the handler it calls, ProductPanel.onRefresh.
 */
final class ProductPanelActionListener11	implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelActionListener11(final ProductPanel panel)
	{
		this.panel = panel ;
	}
	
	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onRefresh(this.panel, ae) ;
	}

	
  }
