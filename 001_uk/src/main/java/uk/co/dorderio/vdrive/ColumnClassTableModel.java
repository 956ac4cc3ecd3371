/*
 * Table model that reports a fixed class for each of four columns (String, Integer, Integer,
 * String), so JTable picks type-specific renderers such as right-aligned numbers.
 */
package uk.co.dorderio.vdrive;

import javax.swing.table.DefaultTableModel;

final class ColumnClassTableModel extends DefaultTableModel {

    private Class[] columnClasses;

    ColumnClassTableModel(BarcodeEntryTab dialog, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        columnClasses =
                new Class[] {String.class, Integer.class, Integer.class, String.class};
    }

    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

}
