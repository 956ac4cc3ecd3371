package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the close button's action to the window's close handler.
 */
final class CloseActionHandler implements ActionListener
{
	private MainWindow dialog;
	    
	   CloseActionHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	public final void actionPerformed(ActionEvent event) 
	{
		dialog.onClose(event);
	}
}
