package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the window's state-change handler.
 */
final class ChangeHandler implements ChangeListener
{
	 private MainWindow dialog;
	    
	    ChangeHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	public final void stateChanged(ChangeEvent event) 
	{
		MainWindow.tabbedPaneStateChanged(dialog, event);
	}
}
