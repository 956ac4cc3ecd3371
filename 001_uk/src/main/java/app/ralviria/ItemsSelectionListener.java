/*
 * Does for row selection changes what ItemsColumnSelectionListener does for column changes: once a
 * change settles, a selection on the items table's last row outside column 2 is moved to column 2
 * of that row, and that cell's editor is opened and focused.
 */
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
    public final void valueChanged( ListSelectionEvent event ) {
		if( !event.getValueIsAdjusting() ) {
			int row = panel.itemsTable.getSelectedRow();
			int col = panel.itemsTable.getSelectedColumn();
			// A row or column of -1 means nothing is selected that way, so there is nothing to
			// redirect.
			if( row == -1 || col == -1 ) return;
			if( row + 1 == panel.itemsTable.getRowCount() && col != 2 ) {
				panel.itemsTable.setRowSelectionInterval( row, row );
				panel.itemsTable.setColumnSelectionInterval( 2, 2 );
				panel.itemsTable.editCellAt( row, 2 );
				ItemCellEditor editor = (ItemCellEditor)panel.itemsTable.getCellEditor( row, 2 );
				editor.focusEditor();
			}
		}

	}

}
