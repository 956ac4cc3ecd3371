package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the cancel button's action to the window's cancel handler.
 */
final class CancelActionHandler implements ActionListener
{
	private MainWindow dialog;
	    
	   CancelActionHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	public final void actionPerformed(ActionEvent event) {
		dialog.onCancel(event);
	}
}
