package uk.co.dorderio.vdrive;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the panel's row from the model, then ends cell editing on the owning table.
 */
final class DeleteListener implements ActionListener
{
	private EntryActionPanel panel;

	DeleteListener(EntryActionPanel panel)
	{
		this.panel = panel;
	}
    public final void actionPerformed(ActionEvent event)
    {
    	panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	
        panel.model.deleteRow(panel.getRow());
	    	
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // table is null when the panel came from a constructor without a table: nothing is being
        // edited then.
        if (panel.table != null) panel.table.stopCellEditing();
    }
}
