package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Handles the event of a combo box value change
 */
final class ComboBoxChangeListener implements ActionListener {

	private BarcodeCellEditor editor;

	/**
	 * Constructor that accepts a reference to the editor of the combo box
	 */
	ComboBoxChangeListener(BarcodeCellEditor editor) {
		this.editor = editor;
	}

	/**
	 * Listens for an action on the combo box
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// check for combo box change
		String comboBoxAction = "comboBoxChanged";
		// Only selection changes are handled; other action commands from the combo box are
		// ignored.
		if (comboBoxAction.equals(e.getActionCommand())) {
			// Get a reference to the selected item
			final ui.ComboOption option = (ui.ComboOption) ((JComboBox) editor.getEditorComponent()).getSelectedItem();

			// Get a reference to the table model
			BarcodeTableModel model = (BarcodeTableModel) editor.getTable().getModel();
			// Writing the chosen code to column 1 of the editing row stores it as a correction
			// through setValueAt. This happens before the editor stops.
			model.setValueAt(Integer.valueOf(option.getValue()), editor.getRow(), 1);

			// Stop the editor - save the data
			editor.stopCellEditing();
		}
	}

}
