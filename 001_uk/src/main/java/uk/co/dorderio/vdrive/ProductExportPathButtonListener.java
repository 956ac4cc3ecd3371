package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseProductExportPath on the input panel, not the shared handler.
 */
final class ProductExportPathButtonListener implements ActionListener
{
	private InputPanel screen;

	ProductExportPathButtonListener(final InputPanel c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		InputPanel.browseProductExportPath(screen, e);
	}
}
