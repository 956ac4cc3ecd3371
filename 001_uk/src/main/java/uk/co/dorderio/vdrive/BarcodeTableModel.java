package uk.co.dorderio.vdrive;


import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

/**
 * Table model for scanned barcodes, kept in step with the Hibernate store
 */
public final class BarcodeTableModel extends tables.ItemTableModelBase {

	private BarcodeResults barcodes;
	/**
	 * These arrays are indexed by column and must keep the same length as columnNames. The barcode
	 * column is read only.
	 */
	private boolean[] editableColumns = {false, true, true, true, true};
	private static String[] columnNames = {"Barcode", "Code", "Quantity", "Name", ""};
	public final static int[] columnWidths = {-1, 5, 5, -1, -1};
	public final static int[] columnFlags = {-1, 1, 1, 0, -1};
	private static Class[] columnClasses = {String.class, Integer.class, Integer.class, String.class, EntryActionPanel.class};
	private static Object[] defaultRow = {1, null, null, null, null};

	/**
	 * Constructor - loads the stored barcodes into the list
	 */
	private BarcodeTableModel(VDrive inDrive, tables.TableOwner inOwner) {

		super(inDrive, null, new Object[][] {defaultRow}, null);

		// Create data list
		barcodes = new BarcodeResults(inDrive);

		// Stored entries are loaded once through addBarcode, so a barcode repeated in the store
		// becomes one row with the quantities summed.
		Session hibernate = persistence.SessionFactoryHolder.getSessionFactory().openSession();
		Criteria barcodeCriteria = hibernate.createCriteria(datamodel.BarcodeEntry.class);

		for (Iterator iterator = barcodeCriteria.list().iterator(); iterator.hasNext();) {
			datamodel.BarcodeEntry current = (datamodel.BarcodeEntry) iterator.next();
			barcodes.addBarcode(current.getBarcode(), current.getQuantity());
		}

		hibernate.close();
	}

	public BarcodeTableModel(VDrive inDrive) {
		this(inDrive, null);
	}

	/**
	 * Gets the barcodeList attribute of the BarcodeTableModel object
	 *
	 *@return    The barcodeList value
	 */
	public final BarcodeResults getBarcodeList() {
		return barcodes;
	}

	/**
	 * Classifies columns for Class
	 *
	 *@param  column  Current column as int type
	 *@return         The columnClass value as Class type
	 */
	@Override
	public final Class getColumnClass(int column) {
		return columnClasses[column];
	}

	/**
	 * Determines if cell is editable.
	 */
	@Override
	public final boolean isCellEditable(int row, int column) {
		return editableColumns[column];
	}

	/**
	 * Gets a count of rows to populate the correct number of rows.
	 *
	 */
	@Override
	public final int getRowCount() {
		// barcodes stays null until the constructor body runs after super(...), so any call before
		// then reports zero rows.
		if (barcodes == null) {
			return 0;
		}
		else {
			return barcodes.getEntries().size();
		}
	}

	/**
	 * Gets number of columns.
	 *
	 *@return    The columnCount value as int type
	 */
	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Gets the name for a column
	 */
	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Gets values for a given cell.
	 *
	 * @param row The row
	 * @param col The column
	 *
	 * @return The cell value as object type
	 */
	@Override
	public final Object getValueAt(int row, int col) {
		BarcodeEntry entry = (BarcodeEntry) barcodes.getEntries().get(row);
		switch (col) {
		case 0:
			return entry.getBarcode();
		case 1:
			return entry.getCode();
		case 2:
			return entry.getQuantity();
		case 3:
			// The product name is shown when the code maps to a record (from 0); otherwise the prompt text is shown.
			if (entry.getCode() != null) {
				int record = ((VDrive) super.getContext()).lookupCode(entry.getCode(), false);
				if (record >= 0) {
					return ((VDrive) super.getContext()).getProductReader().readProductName(record);
				}
			}
			return "Barcode Not Found: Enter Code.";
		case 4:
			// A new panel is built on every call.
			return new EntryActionPanel((VDrive) super.getContext(), this, col, row);
		}
		return null;
	}

	/**
	 * Sets values for a given cell.
	 *
	 * @param value The new value
	 * @param row The target row
	 * @param col The target column
	 *
	 */
	@Override
	public final void setValueAt(Object value, int row, int col) {
		switch (col) {
		case 0:
			((BarcodeEntry) barcodes.getEntries().get(row)).setBarcode((String) value);
			break;
		case 1:
			// A null code, or one for which lookupCode returns below zero, leaves the row
			// unchanged and skips the store write.
			if ((value == null) || (((VDrive) super.getContext()).lookupCode((Integer) value, true) < 0)) {
				return;
			}
			// we have a new code, let's save this mapping
			((BarcodeEntry) barcodes.getEntries().get(row)).saveCorrection((Integer) value);
			break;
		case 2:
			// A quantity of zero removes the row instead of storing zero. A null value throws on
			// unboxing.
			if (((Integer) value).intValue() == 0) {
				barcodes.removeEntry(row);
			}
			else {
				((BarcodeEntry) barcodes.getEntries().get(row)).setQuantity(((Integer) value).intValue());
			}
			break;
		default:
			return;
		}
		// Every accepted change is written to the store by the overridden fireTableDataChanged.
		fireTableDataChanged();
	}

	/**
	 * Gets color of text based on admin page colors
	 */
	@Override
	public final Color getColumnForeground(int column) {
		return ((VDrive) super.getContext()).getOptions().getColor("colorText");
	}

	/**
	 * Gets background colors for all cells based on admin colors
	 *
	 * @param row
	 * @param col
	 * @param isSelected
	 *
	 * @return The cellColor value
	 */
	@Override
	public final Color getCellBackground(int row, int col, boolean isSelected) {
		BarcodeEntry barcode;
		try {
			// Rows outside the list fall back to the plain background instead of throwing.
			barcode = (BarcodeEntry) barcodes.getEntries().get(row);
		}
		catch (Exception e) {
			barcode = null;
		}

		if (barcode == null) {
			return ((VDrive) super.getContext()).getOptions().getColor("colorTextFieldBackground");
		}
		else if (barcode.isCorrected()) {
			return ((VDrive) super.getContext()).getOptions().getColor("colorBarcodeUserSelected");
		}
		else if (barcode.getCodes().size() > 1) {
			return ((VDrive) super.getContext()).getOptions().getColor("colorBarcodeMultipleResults");
		}
		else if (barcode.getCode() == null) {
			return ((VDrive) super.getContext()).getOptions().getColor("colorBarcodeNotFound");
		}
		else {
			return ((VDrive) super.getContext()).getOptions().getColor("colorTextFieldBackground");
		}
	}

	/**
	 * Adds a barcode scan to the model
	 *
	 *@param  barcode  Barcode string
	 */
	public final void addBarcode(String barcode) {
		barcodes.addScan(barcode);
		fireTableDataChanged();
	}

	/**
	 * Gets an entry at a row
	 *
	 *@param  row  Row index
	 *@return    The entry at the row
	 */
	public final BarcodeEntry getEntry(int row) {
		return (BarcodeEntry) barcodes.getEntries().get(row);
	}

	/**
	 * Indicates whether the row's code was chosen by the user
	 */
	@Override
	public final boolean canUndo(int row) {
		BarcodeEntry entry = getEntry(row);
		return entry.isCorrected();
	}

	/**
	 * Removes the barcode at the given row
	 *
	 *@param  row  Current row
	 */
	@Override
	public final void removeRow(int row) {
		barcodes.removeEntry(row);
		fireTableDataChanged();
	}

	/**
	 * Clears the stored barcodes
	 */
	static void clearBarcodes() {

		// loop through list to clear from database
		Session hibernate = persistence.SessionFactoryHolder.getSessionFactory().openSession();
		// Deletes every stored entry in one transaction; the in-memory list is left as it is.
		hibernate.beginTransaction();

		Criteria barcodeCriteria = hibernate.createCriteria(datamodel.BarcodeEntry.class);
		for (Iterator iterator = barcodeCriteria.list().iterator(); iterator.hasNext();) {
			Object entry = iterator.next();
			hibernate.delete(entry);
		}

		hibernate.getTransaction().commit();
		hibernate.close();
	}

	/**
	 * Sorts the list by a column, reversing the direction when the same
	 * column is chosen again
	 *
	 *@param  column  Column to sort by
	 */
	public final void sortByColumn(int column) {
		// The sort column and direction are static in BarcodeEntry, so all models share them.
		// Choosing column 2 twice sorts ascending, then descending.
		boolean sortDirection;

		// determine if we need to reverse the sort
		if (BarcodeEntry.getSortMode() == column) {
			// reverse the direction
			BarcodeEntry.setSortAscending(!BarcodeEntry.isSortAscending());
		}
		else {
			// set the column to sort by
			BarcodeEntry.setSortMode(column);
		}

		sortDirection = BarcodeEntry.isSortAscending();

		// build up the sort
		if (sortDirection) {
			// normal sort
			Collections.sort(barcodes.getEntries());
		}
		else {
			// This reverses the natural ordering of BarcodeEntry.
			Comparator reverseSort = Collections.reverseOrder();
			Collections.sort(barcodes.getEntries(), reverseSort);
		}

		// and tell the table to redraw
		fireTableDataChanged();

	}

	/**
	 * Sorts by a column and finds the new row of an entry
	 *
	 *@param columnNumber Column to sort by
	 *@param index Row of the entry before sorting
	 *@return The row of the entry after sorting, or -1
	 */
	@Override
	public final int sortAndFindRow(int columnNumber, int index) {
		// get the element identified by index
		BarcodeEntry entry = (BarcodeEntry) barcodes.getEntries().get(index);

		// sort the list
		sortByColumn(columnNumber);

		// The entry was taken before sorting because sorting moves it; equals finds its new
		// position.
		for (int i = 0; i < barcodes.getEntries().size(); i++) {
			// look for entry
			if (barcodes.getEntries().get(i).equals(entry)) {
				// return value, loop will stop after this statement
				return i;
			}
		}

		// not found
		return -1;

	}

	/**
	 * Overrides the base model class fireTableDataChanged method
	 * to save the data into the Hibernate datastore.
	 *
	 */
	@Override
	public final void fireTableDataChanged() {

		// Runs in two phases. First, stored records whose barcode is not in the list are deleted.
		// Then each listed entry is updated or inserted.
		Session hibernate = persistence.SessionFactoryHolder.getSessionFactory().openSession();

		// loop through current list to build the cancelling clause
		Criteria barcodeCriteria = hibernate.createCriteria(datamodel.BarcodeEntry.class);
		for (Iterator iterator = barcodes.getEntries().iterator(); iterator.hasNext();) {
			BarcodeEntry current = (BarcodeEntry) iterator.next();
			// Restrictions are combined with AND, so a record is deleted only if its barcode
			// differs from every listed one. With an empty list no restriction is added and every
			// stored record is deleted.
			barcodeCriteria.add(Expression.ne("barcode", current.getBarcode()));
		}

		// delete records (should only match barcodes not in the current list)
		hibernate.beginTransaction();
		for (Iterator iterator = barcodeCriteria.list().iterator(); iterator.hasNext();) {
			Object entry = iterator.next();
			hibernate.delete(entry);
		}
		hibernate.getTransaction().commit();
		hibernate.close();

		// loop through list to update or add
		for (Iterator iterator = barcodes.getEntries().iterator(); iterator.hasNext();) {
			BarcodeEntry current = (BarcodeEntry) iterator.next();
			Session newSession = persistence.SessionFactoryHolder.getSessionFactory().openSession();
			// The barcode string is the key used to look up the stored record.
			datamodel.BarcodeEntry entry = (datamodel.BarcodeEntry) newSession.get(datamodel.BarcodeEntry.class, current.getBarcode());

			// Start transaction
			newSession.beginTransaction();
			// Only barcode and quantity are stored; codes and corrections are not written here.
			if (entry != null) {
				// for updates
				entry.setQuantity(current.getQuantity());
				newSession.update(entry);
			}
			else {
				// new entries
				entry = new datamodel.BarcodeEntry();
				entry.setBarcode(current.getBarcode());
				entry.setQuantity(current.getQuantity());
				newSession.persist(entry);
			}

			newSession.getTransaction().commit();
			newSession.close();
		}

		// update UI
		super.fireTableDataChanged();
	}

	/**
	 * Clears the correction of a row
	 *
	 * @param row  The row to clear
	 */
	@Override
	public final void undoCorrection(int row) {
		BarcodeEntry entry = getEntry(row);
		entry.clearCorrection();
	}

	/**
	 * Gets the appContext attribute of the BarcodeTableModel object
	 *
	 *@return    The appContext value
	 */
	@Override
	public final core.AppContext getContext() {
		return (VDrive) super.getContext();
	}

}
