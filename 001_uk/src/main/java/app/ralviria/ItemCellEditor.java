package app.ralviria;

import core.AppContext;
import core.EntryCellEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.EntryActionPanel;

/** Custom item entry cell editor. */

public class ItemCellEditor extends EntryCellEditor implements TableCellEditor {

	private Component editorComponent;
	private JTable table;
	private boolean editing;

	/**
	 * Creates the editor.
     * @param parent the application instance the editor belongs to
	 */
	public ItemCellEditor( VDrive parent ) {
		super( parent, true );
		// The returned value is discarded.
		getColumn();
		configure( ((VDrive) super.getContext()).isOnline(), ((VDrive) super.getContext()).getPermissions(), ((VDrive) super.getContext()).getOptions() );
	}
	
	/**
	 * Marks the value as edited and stops cell editing.
	 */
	public final void confirmEdit() {
		// The editing flag makes getCellEditorValue return the typed text instead of null.
		editing = true;
		stopCellEditing();
	}

	/**
	 * @return current column code.
	 */
	public final int getColumnFlag() {
		// Looks up the column index in RalviRiaItemTableModel.columnFlags.
		return RalviRiaItemTableModel.columnFlags[getColumn()];
	}


	/**
	 * @return current column type.
	 */
	public final int getMaxLength() {
		// Reads columnWidths: the maximum length of the column.
		return RalviRiaItemTableModel.columnWidths[getColumn()];
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		setColumn( column);
		setRow( row);
		this.table = table;
		RalviRiaItemTableModel mod = (RalviRiaItemTableModel)table.getModel();
		// Columns 0 to 4 reuse the shared entry panel; 5 and 6 show a plain label; 7 shows row
		// actions.
		switch( getColumn() ) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				setValue( value );
				editing = false; //initially not editing
				editorComponent = getInputField();
				break;
			case 5:
			case 6:  //read only columns
				editorComponent = new JLabel();
				((JLabel)editorComponent).setText( value.toString() );
				break;
			case 7:
				// The last row is the blank entry row, so it gets no action panel.
				if( row == mod.getRowCount() - 1 ) {
					editorComponent = new JLabel();	//basic empty blank component
				} else {
					editorComponent = new EntryActionPanel( (VDrive) super.getContext(), (RalviRiaItemTableModel)this.table.getModel(), column, row, this );
				}
				editorComponent.setBackground( mod.getCellBackground( row, column, isSelected ) );
				editorComponent.setForeground( mod.getColumnForeground( column ) );
				break;
			default :
				editorComponent = new JLabel();	//basic empty blank component
				break;
		}
		return editorComponent;		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getCellEditorValue() {

		switch( getColumn() ) {
			case 0:
			case 1:
			case 3:
			case 4:
				// Returns null unless confirmEdit ran, so merely leaving the cell returns null.
				if( editing ) {
					return getInputField().getText();
				}
				break;
			case 2:
				if( editing ) {
					Integer code;
					try {
						// Text that does not parse as an integer is logged and returns null.
						code = Integer.valueOf( getInputField().getText() );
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
		return super.getContext();
	}

}
