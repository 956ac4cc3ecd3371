package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The number in the class name is one higher than the handler it calls, ProductPanel.onClear.
 */
final class ProductPanelActionListener10 implements ActionListener
{
	private ProductPanel	panel ;
	
	ProductPanelActionListener10(final ProductPanel panel)
	{
		this.panel = panel ;
	}
	
	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onClear(this.panel, ae) ;
	}
	
	
  }
