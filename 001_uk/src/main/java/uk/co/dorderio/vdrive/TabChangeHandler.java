/*
 * Passes each tab change event to a static MainWindow handler, together with the window given at
 * construction.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeHandler implements ChangeListener
{
	 private MainWindow window;
	    
	    TabChangeHandler(MainWindow window)
	    {
	    	this.window = window;
	    }
	public final void stateChanged(ChangeEvent event) 
	{
		MainWindow.tabbedPaneStateChanged(window, event);
	}
}
