package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//	Controls the behaviour of ProductPanel's when they're focused/not.

final class ProductPanelPercentageFocusListener	extends FocusAdapter
{
	/**
	 * Both focus gain and focus loss go to the shared onAdjustmentFocusGained and onAdjustmentFocusLost handlers, so
	 * behaviour matches ProductPanelMarkupFocusListener.
	 */
	private ProductPanel	panel ;

	ProductPanelPercentageFocusListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void focusGained(final FocusEvent fe)
	{
		// This handler is shared with the markup, adjustment and override listeners, so the
		// event's component tells the fields apart.
		ProductPanel.onAdjustmentFocusGained(this.panel, fe) ;	
	}
	

	public final void focusLost(final FocusEvent fe)
	{
		// Temporary losses such as deactivating the window also arrive here, and fe carries
		// isTemporary.
		ProductPanel.onAdjustmentFocusLost(this.panel, fe) ;
	}
	

  
}
