package app.ralviria;

import core.AppContext;
import core.EntryTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.EntryActionPanel;

/** Custom item entry cell editor. */

public class ItemCellEditor extends EntryTable implements TableCellEditor {

	private Component editorComponent;
	private JTable table;
	private boolean editing;

	/**
	 * Creates the editor.
     * @param parent the application instance the editor belongs to
	 */
	public ItemCellEditor( VDrive parent ) {
		super( parent, true );
		final ItemCellEditor ice = this;
		// The returned value is discarded.
		ice.getColumn();
		ice.configure( ((VDrive) super.getContext()).isOnline(), ((VDrive) super.getContext()).getPermissions(), ((VDrive) super.getContext()).getOptions() );
	}
	
	/**
	 * Marks the value as edited and stops cell editing.
	 */
	public final void confirmEdit() {
		ItemCellEditor ice = this;
		// The editing flag makes getCellEditorValue return the typed text instead of null.
		ice.editing = true;
		ice.stopCellEditing();
	}

	/**
	 * @return current column code.
	 */
	public final int getColumnFlag() {
		ItemCellEditor ice = this;
		// Looks up the column index in RalviRiaItemTableModel.columnFlags.
		return RalviRiaItemTableModel.columnFlags[ice.getColumn()];
	}


	/**
	 * @return current column type.
	 */
	public final int getColumnWidth() {
		ItemCellEditor ice = this;
		// Reads columnWidths: the maximum length of the column.
		return RalviRiaItemTableModel.columnWidths[ice.getColumn()];
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		final ItemCellEditor us = this;
		us.setColumn( column);
		us.setRow( row);
		us.table = table;
		RalviRiaItemTableModel mod = (RalviRiaItemTableModel)table.getModel();
		// Columns 0 to 4 reuse the shared entry panel; 5 and 6 show a plain label; 7 shows row
		// actions.
		switch( us.getColumn() ) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				us.setValue( value );
				us.editing = false; //initially not editing
				us.editorComponent = us.getInputField();
				break;
			case 5:
			case 6:  //read only columns
				us.editorComponent = new JLabel();
				((JLabel)us.editorComponent).setText( value.toString() );
				break;
			case 7:
				// The last row is the blank entry row, so it gets no action panel.
				if( row == mod.getRowCount() - 1 ) {
					us.editorComponent = new JLabel();	//basic empty blank component
				} else {
					us.editorComponent = new EntryActionPanel( (VDrive) super.getContext(), (RalviRiaItemTableModel)us.table.getModel(), column, row, us );
				}
				us.editorComponent.setBackground( mod.getCellBackground( row, column, isSelected ) );
				us.editorComponent.setForeground( mod.getColumnForeground( column ) );
				break;
			default :
				us.editorComponent = new JLabel();	//basic empty blank component
				break;
		}
		return us.editorComponent;		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getCellEditorValue() {

		final ItemCellEditor us = this;
		switch( us.getColumn() ) {
			case 0:
			case 1:
			case 3:
			case 4:
				// Returns null unless confirmEdit ran, so merely leaving the cell returns null.
				if( us.editing ) {
					return us.getInputField().getText();
				}
				break;
			case 2:
				if( us.editing ) {
					Integer code;
					try {
						// Text that does not parse as an integer is logged and returns null.
						code = Integer.valueOf( us.getInputField().getText() );
					} catch( Exception e ) {
						Logger.getLogger( ItemCellEditor.class.getName() ).warn( "Unable to parse code.", e );
						code = null;
					}
					return code;
				}
				return null;
			default:
				break;
		}
		return null;	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final AppContext getContext() {
		return (VDrive) super.getContext();
	}

}
