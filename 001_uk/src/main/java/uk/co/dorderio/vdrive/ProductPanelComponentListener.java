/*
 * Forwards resize and show events, with the held panel, to ProductPanel's static handlers. Move
 * and hide events fall back to ComponentAdapter's empty defaults, so they do nothing.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ProductPanelComponentListener	extends ComponentAdapter
{
	private ProductPanel	panel ;


	ProductPanelComponentListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	
	public final void componentResized(final ComponentEvent ce)
	{
		ProductPanel.onComponentResized(panel, ce) ;
	}


	public final void componentShown(final ComponentEvent ce)
	{
		ProductPanel.onComponentShown(panel, ce) ;
	}
	
	
}
