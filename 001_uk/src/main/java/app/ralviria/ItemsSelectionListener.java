package app.ralviria;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listener to be attached to the ShelfLabelsPanel's items table. */

final class ItemsSelectionListener implements ListSelectionListener {

	private ShelfLabelsPanel panel;


	ItemsSelectionListener( ShelfLabelsPanel p ) {
		panel = p;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
    public final void valueChanged( ListSelectionEvent e ) {
		ListSelectionEvent event = e;
		ShelfLabelsPanel sp = panel;
		if( !event.getValueIsAdjusting() ) {
			int row = sp.itemsTable.getSelectedRow();
			int col = sp.itemsTable.getSelectedColumn();
			if( row == -1 || col == -1 ) return;
			// The test is written so it no longer holds once column 2 is selected, which stops the
			// selection change from looping.
			if( row + 1 == sp.itemsTable.getRowCount() && col != 2 ) {
				sp.itemsTable.setRowSelectionInterval( row, row );
				sp.itemsTable.setColumnSelectionInterval( 2, 2 );
				sp.itemsTable.editCellAt( row, 2 );
				ItemCellEditor editor = (ItemCellEditor)sp.itemsTable.getCellEditor( row, 2 );
				editor.focusEditor();
			}
		}

	}

}
