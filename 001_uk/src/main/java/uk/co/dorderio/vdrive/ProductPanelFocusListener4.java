package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//	Controls the behaviour of ProductPanel's when they're focused/not.

final class ProductPanelFocusListener4	extends FocusAdapter
{
	/**
	 * This is the only focus listener routed to onFocusGained3 and onFocusLost3; changing those
	 * affects just this listener's components.
	 */
	private ProductPanel	panel ;

	ProductPanelFocusListener4(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void focusGained(final FocusEvent fe)
	{
		ProductPanel.onFocusGained3(this.panel, fe) ;	
	}
	

	public final void focusLost(final FocusEvent fe)
	{
		ProductPanel.onFocusLost3(this.panel, fe) ;
	}


  }
