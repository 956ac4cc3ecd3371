/*
 * Renders order-table cells. A cell holding an OrderLineActionPanel is drawn as that panel itself,
 * and any other value goes through the base renderer, with Doubles first formatted to their
 * column's decimal count. Foreground and background colours come from the table's model, which
 * must be an OrderTableModel for the casts to succeed.
 */
package uk.co.dorderio.vdrive;

import java.awt.Component;

import javax.swing.JTable;

import core.AppContext;
import ui.BaseCellRenderer;

public final class OrderCellRenderer extends BaseCellRenderer
{
	public OrderCellRenderer(final AppContext parent, final int alignment)
	{
		super(parent, alignment);
	}
	
	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, 
			final int row, final int col)
	{
		Component component;
		
		// Action panels take the first branch and every other value takes the second, where a
		// Double is formatted with columnDecimals looked up by model column index, so reordered
		// view columns still find their own entry; for example a Double in model column 15 gets 2
		// decimals.
		if (value instanceof OrderLineActionPanel)
		{
			// The panel stored in the model is returned as the renderer component, so only its
			// background is set and its buttons are drawn as they are.
			component = (OrderLineActionPanel) value;				
			component.setBackground(((OrderTableModel) table.getModel()).getCellBackground(row, col, isSelected));
		}
		else
		{
			// Prices and other decimals are shown with their column's decimals (columnDecimals).
			component = super.getTableCellRendererComponent(table, value instanceof Double ? VDrive.formatNumber((Double) value, OrderTableModel.columnDecimals[table.convertColumnIndexToModel(col)]) : value, isSelected, hasFocus, row, col);
			// Foreground is chosen by column alone, while background comes from the row's contents
			// through getCellBackground.
			component.setForeground(((OrderTableModel) table.getModel()).getTextColor(col));
			component.setBackground(((OrderTableModel) table.getModel()).getCellBackground(row, col, isSelected));
		}
		
		return component;
	}
}
