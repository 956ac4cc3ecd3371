/*
 * A one-row cell panel that gives a single row of an item table model an undo button and a delete
 * button. The listeners attached to those buttons read the package-level fields model, table and
 * undoButton to act on this panel's row. The constructor stores the row and column, lays the
 * buttons out side by side in a one-by-two grid, loads their icons and applies the application
 * options through configure. As its last step it shows the undo button only when the model reports
 * that the row can be undone.
 */
package uk.co.dorderio.vdrive;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import uk.co.dorderio.vdrive.core.UserRecord;
import core.AppContext;
import core.AppWindow;
import core.EntryCellEditor;
import uk.co.dorderio.vdrive.events.StateEvent;
import ui.BasePanel;
import tables.ItemTableModelBase;

public class EntryActionPanel extends BasePanel
{   
	private boolean showUndo = true;
	/**
	 * Package-visible so that DeleteListener and UndoListener can call the model for this panel's
	 * row.
	 */
	ItemTableModelBase model;
	/**
	 * Stays null when a constructor without an editor is used. In that case, deleting a row does
	 * not stop any cell editing.
	 */
	EntryCellEditor table;
	JButton undoButton;
	private JButton deleteButton;
	
	/**
	 * Undo is allowed and no editor is attached.
	 */
	public EntryActionPanel(AppContext appContext, 
			ItemTableModelBase model, int column, int row)
    {
       this(appContext, model, column, row, true, null);
    }
	
	public EntryActionPanel(AppContext appContext, 
			ItemTableModelBase model, int column, int row, EntryCellEditor table)
    {
       this(appContext, model, column, row, true, table);
    }
    
    public EntryActionPanel(AppContext appContext, 
			ItemTableModelBase model, int column, int row, 
			boolean undoable, EntryCellEditor table)
    {
        super(appContext, null, null);
        
        this.showUndo = undoable;
        
        this.table = table;
        
        setColumn(column);
        setRow(row);
        
        this.model = model;
        
        // Both buttons are always created, so undoButton is never null after construction, even
        // when it is not added to the panel.
        deleteButton = new JButton();
        undoButton = new JButton();
        
        this.setLayout(new GridLayout(1,2));
        
        // When undoable is false, undoButton is never added. It then stays off screen even if the
        // last line of the constructor sets it visible.
        if(undoable)
        {
            undoButton.setIcon(((VDrive)super.getDrive()).loadIcon("data/system/system.vit", 
            		"undo-15.png", false));
        	undoButton.setToolTipText("Undo Correction...");
        	undoButton.setMargin(new Insets(1,1,1,1));
        	undoButton.addActionListener(new UndoListener(this));
        	add(undoButton);
        }
        
        deleteButton.setIcon(((VDrive)super.getDrive()).loadIcon("data/system/system.vit", 
    			"delete-line-15.png", false));
        
    	deleteButton.setToolTipText("Delete Entry...");
    	deleteButton.setMargin(new Insets(1,1,1,1));
    	deleteButton.addActionListener(new DeleteListener(this));
    	
    	add(deleteButton);
        
        // Must follow the add calls so that the options apply to a panel that already holds its
        // buttons.
        configure(null, null, ((VDrive) appContext).getOptions());
        
        // Runs after both listeners are attached, using the row passed in rather than re-reading
        // it.
        undoButton.setVisible(model.canUndo(row));
    }

    @Override
    public final AppWindow getWindow()
    {
        return (MainWindow)super.getWindow();
    }
    
    @Override
    public final AppContext getDrive()
    {
        return (VDrive)super.getDrive();
    }
    
	@Override
	public final void onPermissions(UserRecord user) 
	{
	}
	
	@Override
	public final void applyTheme(StateEvent theme) 
	{
		setBackground(theme.getColor("colorTextFieldBackground"));
	}

	@Override
	public final void applyLayout(StateEvent event) 
	{
	}
	
	@Override
	public final void setActive(boolean flag) 
	{
	}
	
	public final void refresh()
	{
	}
	
	/**
	 * Tests the undo button first. Both buttons' bounds are in this panel's coordinates, the same
	 * coordinates as the event point. Outside both buttons it returns null, so no tooltip is
	 * shown.
	 */
	public String getToolTipText(MouseEvent me)
	{
		if((undoButton != null) && (undoButton.getBounds().contains(me.getPoint())))
		{
			return("Undo Correction...");
		}
		else if ((deleteButton != null) && (deleteButton.getBounds().contains(me.getPoint())))
		{
			return("Delete entry...");
		}
		
		return null;
	}
}
