package app.ralviria;

import javax.swing.table.DefaultTableModel;

/**
 * Placeholder model with six string columns; the live table uses RalviRiaItemTableModel instead.
 */
final class ItemsTableModel extends DefaultTableModel {

	final private Class <?> [] columnClasses = new Class <?> [] {
		String.class, String.class, String.class, String.class, String.class, String.class
	};


	ItemsTableModel( ShelfLabelsPanel p, final Object[][] data, final Object[] names ) {
		super( data, names );
	}


	/** {@inheritDoc} */
	@Override
	public final Class <?> getColumnClass( int column ) {
		// Throws an out-of-range exception for any column above 5.
		return columnClasses[column];
	}

}
