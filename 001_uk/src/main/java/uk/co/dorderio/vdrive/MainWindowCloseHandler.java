/*
 * Passes the window-closing event, which is raised when the user closes the frame, to a static
 * MainWindow handler, together with the window given at construction.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseHandler extends WindowAdapter 
{
	   private MainWindow window;
	    
	    MainWindowCloseHandler(MainWindow window)
	    {
	    	this.window = window;
	    }
	    /* Handles "Red X" */
	    public final void windowClosing(WindowEvent e) 
	    {	
	    	MainWindow.formWindowClosing(window, e);
	    }
	}
