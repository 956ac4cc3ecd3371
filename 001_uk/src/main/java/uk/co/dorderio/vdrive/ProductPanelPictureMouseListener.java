/*
 * Routes clicks, mouse entry and mouse exit on the component it is attached to into ProductPanel's
 * static picture handlers, passing along the held panel and the event.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProductPanelPictureMouseListener extends MouseAdapter	
{	

	private ProductPanel	panel ;

	ProductPanelPictureMouseListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	/**
	 * Presses, releases, drags and moves are not overridden, so MouseAdapter's empty defaults
	 * ignore them.
	 */
	public final void mouseClicked(final MouseEvent me)
	{
		ProductPanel.onPictureClicked(this.panel, me) ;
	}
	

	public final void mouseEntered(final MouseEvent me)
	{
		ProductPanel.onPictureEntered(this.panel, me) ;
	}


	public final void mouseExited(final MouseEvent me)
	{
		ProductPanel.onPictureExited(this.panel, me) ;
	}


}
