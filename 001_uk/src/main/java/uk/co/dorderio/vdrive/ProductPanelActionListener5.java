package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onNext along with the
 * event.
 */
final class ProductPanelActionListener5	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelActionListener5(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onNext(this.panel, ae) ;
	}


  }
