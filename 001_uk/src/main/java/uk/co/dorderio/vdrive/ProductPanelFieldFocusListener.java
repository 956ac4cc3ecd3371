package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//	Controls the behaviour of ProductPanel's when they're focused/not.

final class ProductPanelFieldFocusListener extends FocusAdapter
{
	/**
	 * Both focus gain and focus loss go to the shared onFieldFocusGained and onFieldFocusLost handlers,
	 * also used by ProductPanelFieldFocusListener2 to ProductPanelFieldFocusListener5.
	 */
	private ProductPanel panel ;

	ProductPanelFieldFocusListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void focusGained(final FocusEvent fe)
	{
		// The event is passed so the handler can see which of the field components gained focus.
		ProductPanel.onFieldFocusGained(this.panel, fe) ;
	}
	

	public final void focusLost(final FocusEvent fe)
	{
		// Focus loss also arrives for temporary losses such as a window switch, and fe lets the
		// handler tell them apart.
		ProductPanel.onFieldFocusLost(this.panel, fe) ;
	}
	


 
}
