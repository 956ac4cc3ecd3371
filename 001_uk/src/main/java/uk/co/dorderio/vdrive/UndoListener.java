/*
 * Undoes the correction on the panel's row, then refreshes the whole table, since the row's values
 * may change. It then hides the undo button and reapplies the row's background and foreground. It
 * shows a wait cursor throughout.
 */
package uk.co.dorderio.vdrive;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoListener implements ActionListener
{
	private EntryActionPanel panel;

	UndoListener(EntryActionPanel panel)
	{
		this.panel = panel;
	}
    public final void actionPerformed(ActionEvent event)
    {
    	panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	
        panel.model.undoCorrection(panel.getRow());
	    	
	    	panel.model.fireTableDataChanged();
	    	
	    	// Hidden after one undo, without asking the model again whether more can be undone.
	    	panel.undoButton.setVisible(false);
        
    	//Attempt to reset entry background:
    	panel.setBackground(panel.model
    			.getCellBackground(panel.getRow(), panel.getColumn(), true));
    	
    	panel.setForeground(panel.model
    			.getColumnForeground(panel.getColumn()));
    	
    	panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
