package app.ralviria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Listener to be attached to the ShelfLabelsPanel's items table's header. */

final class ItemsHeaderClickListener extends MouseAdapter {

	private ShelfLabelsPanel panel;


	ItemsHeaderClickListener(final ShelfLabelsPanel panel) {
		this.panel = panel;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void mouseClicked( final MouseEvent event ) {
		// Uses the same row selection helper as the jobs header.
		ShelfLabelsPanel.selectRowFromClick( panel.itemsTable, event );
	}

}
