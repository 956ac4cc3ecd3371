package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the ProductPanel it holds to ProductPanel.onExport along with the
 * event.
 */
final class ProductPanelExportListener	implements ActionListener
{
	private ProductPanel	panel ;

	
	ProductPanelExportListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void actionPerformed(final ActionEvent ae) 
	{
		// Nothing here guards against repeated presses, so each press reaches onExport again.
		ProductPanel.onExport(this.panel, ae) ;
	}


  }
