package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onPrintForCustomer along with the
 * event.
 */
final class ProductPanelActionListener7	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelActionListener7(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void actionPerformed(final ActionEvent ae) 
	{
		ProductPanel.onPrintForCustomer(this.panel, ae) ;
	}


  }
