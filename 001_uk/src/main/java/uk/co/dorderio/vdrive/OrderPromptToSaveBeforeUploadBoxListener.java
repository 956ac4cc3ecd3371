package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to the shared productOrOrderBoxChanged handler on the input panel.
 */
final class OrderPromptToSaveBeforeUploadBoxListener implements ActionListener
{
	private InputPanel screen;
	
	OrderPromptToSaveBeforeUploadBoxListener(final InputPanel c)
	{
		screen = c;
	}
	
	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		InputPanel.productOrOrderBoxChanged(screen, e);
	}
}
