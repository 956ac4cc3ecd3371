package uk.co.dorderio.vdrive;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor for the barcode table. One instance serves every cell, so the row and column stored by
 * getTableCellEditorComponent decide what the other methods return.
 */
public final class BarcodeCellEditor extends core.EntryCellEditor implements TableCellEditor {

	private Component editorComponent;
	private boolean hasValue;
	private JTable table;

	/**
	 * Builds the barcode cell editor and configures it from the drive's
	 * settings.
	 */
	public BarcodeCellEditor(VDrive inDrive) {

		// Run inherited constructor
		super(inDrive, true);

		getColumn();
		configure(((VDrive) super.getContext()).isOnline(), ((VDrive) super.getContext()).getPermissions(),
				((VDrive) super.getContext()).getOptions());

	}

	/**
	 * Gets the editorComponent attribute of the BarcodeCellEditor object
	 *
	 *@return    The editorComponent value
	 */
	public final Component getEditorComponent() {
		return editorComponent;
	}

	/**
	 * Gets the table attribute of the BarcodeCellEditor object
	 *
	 *@return    The table value
	 */
	public final JTable getTable() {
		return table;
	}

	/**
	 * Confirms the edit and stops the editor
	 */
	public final void confirmEdit() {
		// Column 1 returns a value only after this flag is set, so an edit that stops without
		// confirmation leaves the code unchanged.
		hasValue = true;
		stopCellEditing();
	}

	/**
	 * Gets the flag of a cell's column
	 *
	 *@return    The columnFlags value
	 */
	public final int getColumnFlag() {
		// Indexed by the stored column, so this is only meaningful after
		// getTableCellEditorComponent has run.
		return BarcodeTableModel.columnFlags[getColumn()];
	}

	/**
	 * Gets the columnWidth attribute of the BarcodeCellEditor object
	 *
	 *@return    The columnWidths value
	 */
	public final int getMaxLength() {
		return BarcodeTableModel.columnWidths[getColumn()];
	}

	/**
	 * Sets up the editor component's ancillary values and returns the editor
	 * component.
	 *
	 *@param  table       Current table as JTable
	 *@param  value       Current value as Object type
	 *@param  isSelected  Selection status as boolean
	 *@param  row         Current row as int type
	 *@param  column      Current column as int type
	 *@return             The tableCellEditorComponent value as Component type
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// Row and column must be stored before getRow() is used below; the combo box listener also
		// reads the row after the editor is built.
		setColumn(column);
		setRow(row);

		// Hold link to the table to be manipulated
		this.table = table;

		// Get the table data model
		BarcodeTableModel model = (BarcodeTableModel) table.getModel();
		BarcodeEntry entry = model.getEntry(getRow());

		// Column 3 only gets an editor when the barcode matched more than one code; otherwise null
		// is returned and the cell is not edited.
		switch (getColumn()) {
		case 0:
			// Show the barcode
			editorComponent = new JLabel();
			((JLabel) editorComponent).setText(value.toString());
			break;
		case 1:
			// Set code
			setValue(value);

			// Code field
			// Reset on every new edit of the code column so a confirmation from an earlier edit
			// does not carry over.
			hasValue = false;
			editorComponent = getInputField();
			break;
		case 2:
			// Set quantity
			setValue(value);

			// Qty field
			editorComponent = getInputField();
			break;
		case 3:
			// Name or Found/Not Found Message
			// found multiple records for given barcode
			if (entry.getCodes().size() > 1) {
				// Construct combo box and add options
				editorComponent = new JComboBox();
				((JComboBox) editorComponent).addActionListener(new ComboBoxChangeListener(this));

				// Each option shows the product name and carries the code as text, which the
				// listener parses back to an Integer for column 1.
				Iterator iterator = entry.getCodes().iterator();
				while (iterator.hasNext()) {
					Integer code = (Integer) iterator.next();
					((JComboBox) editorComponent).addItem(
							new ui.ComboOption(
									((VDrive) super.getContext()).getProductReader().readProductName(
											((VDrive) super.getContext()).lookupCode(code.intValue(), false)),
									code.toString()
									));
				}
			}
			else {
				// don't allow editing
				return null;
			}
			break;
		case 4:
			// Set Close Button
			// Create a new entryActionPanel item and set the colors
			EntryActionPanel entryActionPanel = new EntryActionPanel((VDrive) super.getContext(), model, column, row, this);
			entryActionPanel.setBackground(model.getCellBackground(row, column, isSelected));
			entryActionPanel.setForeground(model.getColumnForeground(column));
			editorComponent = entryActionPanel;
			break;
		default:
			editorComponent = new JLabel();
		}

		return editorComponent;
	}

	/**
	 * Retrieves the current value as an object
	 *
	 *@return    The cellEditorValue value
	 */
	@Override
	public final Object getCellEditorValue() {

		switch (getColumn()) {
		case 0:
			return ((JLabel) editorComponent).getText();
		case 1:
			// Text that does not parse as an integer becomes -1 instead of throwing.
			if (hasValue) {
				Integer code;
				try {
					code = Integer.valueOf(getInputField().getText());
				}
				catch (Exception e) {
					code = -1;
				}
				return code;
			}
			else {
				return null;
			}
		case 2:
			// Text that is not an integer throws NumberFormatException here.
			return Integer.valueOf(getInputField().getText());
		case 3:
			// Return the selected option
			return ((JComboBox) editorComponent).getSelectedItem().toString();
		default:
			return null;
		}
	}

	@Override
	public final core.AppContext getContext() {
		return (VDrive) super.getContext();
	}

}
