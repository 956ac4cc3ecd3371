package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onNext along with the
 * event.
 */
final class ProductPanelNextListener	implements ActionListener
{
	private ProductPanel	panel ;

	ProductPanelNextListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// The handler is static and takes the panel as an argument, and this listener keeps
		// nothing but that reference.
		ProductPanel.onNext(this.panel, ae) ;
	}


  }
