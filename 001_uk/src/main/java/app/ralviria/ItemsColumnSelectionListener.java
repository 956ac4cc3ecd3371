/*
 * Moves editing to column 2 when the items table's last row is selected in any other column,
 * reacting to column selection changes once they have settled.
 */
package app.ralviria;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listener to be attached to the ShelfLabelsPanel's items table's column model. */

final class ItemsColumnSelectionListener implements ListSelectionListener {

	private ShelfLabelsPanel panel;


	ItemsColumnSelectionListener( ShelfLabelsPanel p ) {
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
			if( row == -1 || col == -1 ) return;
			// With 5 rows, picking row 4 in column 0 gives 4 + 1 == 5, so selection and editing
			// jump to row 4, column 2 and its editor takes focus; every other row is left alone.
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
