package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onPrintForCustomer along with the
 * event.
 */
final class ProductPanelPrintForCustomerListener	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelPrintForCustomerListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void actionPerformed(final ActionEvent ae) 
	{
		// Nothing here guards against repeated presses, so each press reaches onPrintForCustomer
		// again with its own event.
		ProductPanel.onPrintForCustomer(this.panel, ae) ;
	}


  }
