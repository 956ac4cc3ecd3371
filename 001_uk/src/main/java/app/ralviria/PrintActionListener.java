package app.ralviria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to be attached to the ShelfLabelsPanel's print button. */

final class PrintActionListener implements ActionListener {

	private ShelfLabelsPanel panel;


	PrintActionListener( ShelfLabelsPanel p ) {
		panel = p;
	}


	/**
	 * @param actionEvent the event that fired this action.
	 */
	@Override
	public final void actionPerformed( ActionEvent actionEvent ) {
		// The toolbar button always prints directly and never shows the preview.
		panel.printJob( false );
	}

}
