package app.ralviria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Listener to be attached to the ShelfLabelsPanel's jobs table's header. */

final class JobsHeaderClickListener extends MouseAdapter {

	private ShelfLabelsPanel panel;


	JobsHeaderClickListener(final ShelfLabelsPanel panel) {
		this.panel = panel;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void mouseClicked( final MouseEvent event ) {
		// A left click on the header selects a row through the shared helper.
		ShelfLabelsPanel.selectRowFromClick( panel.jobsTable, event );
	}

}
