package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//	Controls the behaviour of ProductPanel's when they're focused/not.
	
final class ProductPanelFieldFocusListener5	extends FocusAdapter
{
	/**
	 * Both focus gain and focus loss go to the shared onFieldFocusGained and onFieldFocusLost handlers, so
	 * behaviour matches ProductPanelFieldFocusListener.
	 */
	private ProductPanel	panel  ;	


	ProductPanelFieldFocusListener5(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void focusGained(final FocusEvent fe)
	{
		// The handler is static, so a null panel set in the constructor is passed on unchecked
		// instead of failing here.
		ProductPanel.onFieldFocusGained(this.panel, fe) ;
	}
	

	public final void focusLost(final FocusEvent fe)
	{
		// Temporary losses such as a window switch also reach the shared handler, and fe carries
		// isTemporary.
		ProductPanel.onFieldFocusLost(this.panel, fe) ;
	}
	


}
