package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the refresh button's action to the window's refresh handler.
 */
final class RefreshActionHandler implements ActionListener
{
	private MainWindow dialog;
	    
	   RefreshActionHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	public final void actionPerformed(ActionEvent event) {
		dialog.onRefresh(event);
	}
}
