package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards toolbar button actions to the window, which tells them apart by the event.
 */
final class ToolbarActionHandler implements ActionListener
{
	private MainWindow dialog;
	    
	   ToolbarActionHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	
	public final void actionPerformed(ActionEvent event)
	{
		dialog.onToolbarActionPerformed(event);
	}
}
