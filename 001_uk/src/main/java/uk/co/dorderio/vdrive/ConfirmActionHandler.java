package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the confirm button's action to the window's confirm handler.
 */
final class ConfirmActionHandler implements ActionListener
{
	 private MainWindow dialog;
	    
	    ConfirmActionHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	public final void actionPerformed(ActionEvent event)
	{
		dialog.onConfirm(event);
	}
}
