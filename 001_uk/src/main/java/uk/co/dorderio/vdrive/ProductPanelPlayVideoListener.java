package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onPlayVideo along with the
 * event.
 */
final class ProductPanelPlayVideoListener	implements ActionListener
{
	private ProductPanel	panel ;
	

	ProductPanelPlayVideoListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		// Nothing here guards against repeated presses, so each press reaches onPlayVideo again.
		ProductPanel.onPlayVideo(this.panel, ae) ;
	}


}
