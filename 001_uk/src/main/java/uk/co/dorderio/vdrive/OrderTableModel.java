/*
 * Holds the order table's 34 columns as parallel per-column arrays (names, visibility, decimals,
 * lookups, links, types, editability) indexed by model column, and picks each cell's text and
 * background colour from the row's values and the owner window's offer data. OrderCellRenderer
 * reads columnDecimals, getTextColor and getCellBackground while drawing, and the last column's
 * type is OrderLineActionPanel, which the renderer draws as a component. Every array must keep the
 * same length and order, since all are indexed by the same model column number.
 */
package uk.co.dorderio.vdrive;

import java.awt.Color;
import java.util.Set;

import core.AppContext;
import ui.BaseTableModel;

public final class OrderTableModel extends BaseTableModel
{
	private final boolean[] editable;
	
	/**
	 * Only Quantity (4), Notes (30) and the unnamed action column (33) are editable, with one
	 * entry per column.
	 */
	private boolean[] editableDefaults = new boolean[]
	{
	    false, false, false, false, true, false, false, false, false, false,
	    false, false, false, false, false, false, false, false, false, false,
	    false, false, false, false, false, false, false, false, false, false, 
	    true, false, false, true
	};
	
	public static final String[] COLUMN_NAMES = 
	{
		"Line", "Stock", "ExpressPick", "Code", "Quantity", "Requested", "Cut", "Status", "Supplier", "Range", 
		"Description", "Short Desc", "Case", "Weight (Kg)", "Volume (cm\u00b3)", "Unit Trade (\u00a3)", "Band Price (\u00a3)", "Unit Cost (\u00a3)", "Settlement (\u00a3)", "Nett Price (\u00a3)", 
		"Offer Saving (\u00a3)", "Total ex Sett (\u00a3)", "Total (\u00a3)", "VAT (%)", "VAT (\u00a3)", "RRP (\u00a3)", "Price (\u00a3)", "Mark UP (%)", "Margin (\u00a3)", "POR (%)", 
		"Notes", "Reason", "Barcode", ""
	};
	
	public static final boolean[] COLUMN_VISIBLE = 
	{
		true, true, true, true, true, true, true, true, true, true, 
		true, true, true, true, true, true, true, true, true, true, 
		true, true, true, true, true, true, true, true, true, true, 
		true, true, true, false
	};
	
	public static final int[] columnDecimals = 
	{
		1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 
		0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
		0, 0, 0, -1
	};
	
	public static final int[] columnLookup = 
	{
		-1, -1, 1, 5, 5, -1, -1, -1, -1, -1, 
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		255, -1, -1, -1
	};
	
	public static final int[] columnLinks = 
	{
		-1, -1, -1, 1, 1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		0, -1, -1, -1
	};
	
	private static Class[] columnTypes = 
	{
		Integer.class, Integer.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class, String.class, String.class, String.class, 
		String.class, String.class, Integer.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, 
		Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, 
		String.class, String.class, String.class, OrderLineActionPanel.class
	};
	
	public static final Object[] defaultRow = new Object[]
	{
		1, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null
	};
	
	public OrderTableModel(final AppContext parent, final OrderTable table, final String[] columnNames)
	{
		super(parent, table, new Object[][] { defaultRow }, columnNames);
		
		// editable refers to the same array as editableDefaults, not a copy, and
		// getEditableColumns hands out that array, so a caller changing an entry directly changes
		// isCellEditable for that column.
		editable = editableDefaults;
	}
	
	public final boolean[] getEditableColumns()
	{
		return editable;
	}
	
	@Override
	public final Class getColumnClass(final int col)
	{
		return columnTypes[col];
	}
	
	@Override
	public final boolean isCellEditable(final int row, final int col)
	{
		return editable[col];
	}
	
	public final Color getTextColor(final int column)
	{
		Color result = null;
		
		// The status column uses the highlighted text colour
		if (column == 7)
			result = ((VDrive) getAppContext()).getOptions().getColor("colorHighlightedText");
		else
			result = ((VDrive) getAppContext()).getOptions().getColor("colorText");
			
		return result;
	}
	
    public final Color getCellBackground(final int row, final int column, final boolean isSelected)
    {
		// On an OrderPage, a non-zero value in column 6 (Cut) colours the row as cut if column 5
		// (Requested) is also non-zero, otherwise as a substitute.
		if (getOwnerTable() instanceof OrderPage && getOwnerTable().getIntAt(row, 6, true) != 0)
		{
			// For example Cut 2 with Requested 5 gives colorOrderLineCut, while Cut 2 with
			// Requested 0 gives colorOrderLineSub; these checks come first, so cut colouring wins
			// over every offer and status colour.
			if (getOwnerTable().getIntAt(row, 5, true) != 0)
				return ((VDrive) getAppContext()).getOptions().getColor("colorOrderLineCut");
			return ((VDrive) getAppContext()).getOptions().getColor("colorOrderLineSub");
		}
		
		// Offer checks need a non-negative code and loaded offer data; getOfferRows is indexed by
		// the code itself, so each code must be below that array's length, and an entry of 0 or
		// more is the offer's row.
		if (getOwnerTable().getIntAt(row, 3, false) >= 0 && getOwnerTable().getOwnerWindow().getOfferManager().getOfferData() != null)
		{
			if (getOwnerTable().getOwnerWindow().getOfferManager().getOfferData().getOfferRows()[getOwnerTable().getIntAt(row, 3, false)] >= 0)
			{
				// Code is an offer
				int offerRow = getOwnerTable().getOwnerWindow().getOfferManager().getOfferData().getOfferRows()[getOwnerTable().getIntAt(row, 3, false)];
				
				// An offer with a remaining count above 0 is marked not used; with none remaining
				// it is marked used only if this line's quantity is above 0, otherwise the row
				// falls through to the status checks. For example remaining 0 and quantity 3 gives
				// colorOfferUsed.
				if (getOwnerTable().getOwnerWindow().getOfferManager().getOfferData().getRemaining().getCount(offerRow) > 0)
					return ((VDrive) getAppContext()).getOptions().getColor("colorOfferNotUsed");
				else if (getOwnerTable().getIntAt(row, 4, true) > 0)
					return ((VDrive) getAppContext()).getOptions().getColor("colorOfferUsed");
			}
			else
			{
				// For codes that are not current offers, membership of the boxed code in the
				// upcoming set selects the upcoming colour.
				Set upcoming = getOwnerTable().getOwnerWindow().getOfferManager().getOfferData().getUpcomingCodes();
				
				// If an offer code and offer is not yet valid to be used
				if (upcoming.contains(getOwnerTable().getIntAt(row, 3, false)))
					return ((VDrive) getAppContext()).getOptions().getColor("colorOfferUpcoming");
			}
		}
		
		// Status (column 7) is tested for COMMODITY before THIRD PARTY, so a status containing
		// both gets the commodity colour; a null status skips both checks and ends at the default.
		if (row >= 0 && getOwnerTable().getTableModel().getValueAt(row, 7) != null && ((String) getOwnerTable().getTableModel().getValueAt(row, 7)).contains("COMMODITY"))
		{
			// Is a commodity product
			return ((VDrive) getAppContext()).getOptions().getColor("colorCommodity");
		}
		
		if (row >= 0 && getOwnerTable().getTableModel().getValueAt(row, 7) != null && ((String) getOwnerTable().getTableModel().getValueAt(row, 7)).contains("THIRD PARTY"))
		{
			// Is a third party product
			return ((VDrive) getAppContext()).getOptions().getColor("colorThirdParty");
		}
		
		// A row matched by none of the rules above gets the same field background that
		// OrderLineActionPanel.applyTheme uses.
		return ((VDrive) getAppContext()).getOptions().getColor("colorTextFieldBackground");
    }
    
	@Override
	public final OrderTable getOwnerTable()
	{
		// Narrows the base owner to OrderTable, which getCellBackground relies on for getIntAt and
		// getOwnerWindow.
		return (OrderTable) super.getOwnerTable();
	}
}
