/*
 * Placeholder model for the jobs table with two string columns, of which only the first is
 * editable; ShelfLabelsPanel replaces it with RalviRiaJobTableModel before any column is
 * configured.
 */
package app.ralviria;

import javax.swing.table.DefaultTableModel;

final class JobsTableModel extends DefaultTableModel {

	final private Class <?> [] columnClasses = new Class <?> [] {
		String.class, String.class
	};

	final private boolean [] editableColumns = new boolean [] {
		true, false
	};


	JobsTableModel( ShelfLabelsPanel p, final Object[][] data, final Object[] names ) {
		super( data, names );
	}


	/** {@inheritDoc} */
	@Override
	public final Class <?> getColumnClass( int column ) {
		return columnClasses[column];
	}


	/** {@inheritDoc} */
	@Override
	public final boolean isCellEditable( int row, int column ) {
		// Only columns 0 and 1 have entries, so any higher column index throws.
		return editableColumns[column];
	}

}
