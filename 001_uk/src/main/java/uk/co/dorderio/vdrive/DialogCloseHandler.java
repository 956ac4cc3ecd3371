package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing requests to the window so it decides how closing is handled.
 */
final class DialogCloseHandler extends WindowAdapter 
{
	   private MainWindow dialog;
	    
	    DialogCloseHandler(MainWindow dialog)
	    {
	    	this.dialog = dialog;
	    }
	    /* Handles "Red X" */
	    public final void windowClosing(WindowEvent e) 
	    {	
	    	MainWindow.formWindowClosing(dialog, e);
	    }
	}
