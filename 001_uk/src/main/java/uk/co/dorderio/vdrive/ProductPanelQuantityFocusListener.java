package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//	Controls the behaviour of ProductPanel's when they're focused/not.

final class ProductPanelQuantityFocusListener	extends FocusAdapter
{
	/**
	 * This is the only focus listener routed to onQuantityFocusGained and onQuantityFocusLost; changing those
	 * affects just this listener's components.
	 */
	private ProductPanel	panel ;

	ProductPanelQuantityFocusListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void focusGained(final FocusEvent fe)
	{
		// The event is passed so the handler can see which quantity component gained focus.
		ProductPanel.onQuantityFocusGained(this.panel, fe) ;	
	}
	

	public final void focusLost(final FocusEvent fe)
	{
		// Focus loss also fires on temporary losses such as a window switch, and fe lets the
		// handler check isTemporary.
		ProductPanel.onQuantityFocusLost(this.panel, fe) ;
	}


  }
