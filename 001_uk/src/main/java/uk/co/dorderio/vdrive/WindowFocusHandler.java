/*
 * Passes focus-gained events, with its window, to a static MainWindow handler. Focus-lost events
 * are deliberately ignored.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class WindowFocusHandler 
	implements WindowFocusListener 
{
	private MainWindow window;
	
	
	WindowFocusHandler(MainWindow window)
	{
		this.window = window;
	}
	public final void windowGainedFocus(WindowEvent event)
	{
		MainWindow.formWindowGainedFocus(window, event);
	}
	public final void windowLostFocus(WindowEvent event) 
	{
	}
}
