/*
 * Builds the row of small icon buttons shown in an order table's action column; each button reads
 * the line's code from column 3 and acts on the product, offer or line. Which buttons exist
 * depends on the table: any table gets product and similar-product buttons, an OrderPage also gets
 * a spacer slot that setOfferMode can swap for the offer button, and an unlocked OrderPage adds
 * stock-check and delete buttons. Clicks reach the rest of the program through getTable, getWindow
 * and getDrive, which narrow the base panel's types to OrderTable, MainWindow and VDrive.
 */
package uk.co.dorderio.vdrive;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import uk.co.dorderio.vdrive.core.UserRecord;
import core.AppContext;
import core.AppFrame;
import ui.BasePanel;
import tables.TableOwner;
import uk.co.dorderio.vdrive.events.StateEvent;

public class OrderLineActionPanel extends BasePanel
{
	private JButton similarButton = new JButton();
	private JButton deleteButton;
	private JButton offerButton;
	private JButton productButton = new JButton();
	private JPanel fieldPanel;
	
	@SuppressWarnings("serial")
	public OrderLineActionPanel(final AppContext parent, final AppFrame window, final TableOwner parentTable)
	{
		super(parent, window, parentTable);
		
		// Order lines that belong to an OrderPage get an offer button and a spacer panel; a
		// locked item has no delete button, so it needs one column fewer (3 rather than 4).
		if (super.getTable() instanceof OrderPage)
		{
			// deleteButton and offerButton stay null on other tables; the offer button is
			// configured here but not added, and the spacer takes the first slot until
			// setOfferMode swaps them.
			deleteButton = new JButton();
			offerButton = new JButton();
			fieldPanel = new JPanel();
			fieldPanel.setName("TextField");
			
			if (((OrderPage) super.getTable()).isLocked())
				setLayout(new GridLayout(1, 3));
			else
				setLayout(new GridLayout(1, 4));
			
			offerButton.setIcon(getDrive().loadIcon("data/system/system.vit", "offers-15.png", false));
			offerButton.setToolTipText("View Offer...");
			offerButton.setMargin(new Insets(1, 1, 1, 1));
			offerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The wait cursor covers the offer lookup; a negative code skips it, and the
					// Offers tab is selected only when selectOffer reports the offer was found.
					setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
					
					// Get offer code
					int offerCode = getTable().getIntAt(getRow(), 3, false);
					if (offerCode >= 0)
					{
						// Select offer
						if (getWindow().getOffersWindow().selectOffer(offerCode))
							getWindow().selectTab("Offers");
					}
					
					setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
				}
			});
			add(fieldPanel);
		}
		else
			setLayout(new GridLayout(1, 2));
		
		productButton.setIcon(getDrive().loadIcon("data/system/system.vit", "products-15.png", false));
		productButton.setToolTipText("View product...");
		productButton.setMargin(new Insets(1, 1, 1, 1));
		productButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The code from column 3 is mapped to a product row, and if either step gives a
				// negative value the screen is left unchanged; otherwise the Products tab shows
				// that row.
				setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
				
				// Get product code
				int productRow = getTable().getIntAt(getRow(), 3, false);
				if (productRow >= 0)
				{
					productRow = getDrive().findProductRow(productRow, true);
					if (productRow >= 0)
					{
						getWindow().getProductsWindow().display(productRow);
						getWindow().selectTab("Products");
					}
				}
				
				setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
			}
		});
		add(productButton);
		
		similarButton.setIcon(getDrive().loadIcon("data/system/system.vit", "like-me-15.png", false));
		similarButton.setToolTipText("Find alternative products...");
		similarButton.setMargin(new Insets(1, 1, 1, 1));
		similarButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
				
				// Get product code & search for similar products
				int productRow = getTable().getIntAt(getRow(), 3, false);
				if (productRow >= 0)
				{
					// findSimilar fills the drive's result set, which is then read back through
					// getResults, so these two calls must stay in this order.
					getDrive().findSimilar(getDrive().findProductRow(productRow, false));
					
					ProductPanel ui = getWindow().getProductsWindow();
					ui.display(getDrive().getResults());
					getWindow().selectTab("Products");
				}
				
				setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
			}
		});
		add(similarButton);
		
		if (super.getTable() instanceof OrderPage)
		{
			if (!((OrderPage) super.getTable()).isLocked())
			{
				// Stock check and delete are added only for an unlocked OrderPage; a stock click
				// hands the row straight to checkStock with no cursor change.
				JButton stockButton = new JButton();
				stockButton.setIcon(getDrive().loadIcon("data/system/system.vit", "check-stock-30.png", false));
				stockButton.setToolTipText("Check stock for order line...");
				stockButton.setMargin(new Insets(1, 1, 1, 1));
				stockButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						((OrderPage) getTable()).checkStock(getRow());
					}
				});
				add(stockButton);
				
				deleteButton.setIcon(getDrive().loadIcon("data/system/system.vit", "delete-line-15.png", false));
				deleteButton.setToolTipText("Delete Order Line...");
				deleteButton.setMargin(new Insets(1, 1, 1, 1));
				deleteButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Get product code
						int code = getTable().getIntAt(getRow(), 3, false);
						if (code >= 0)
						{
							// Find out if we really want to do this
							String message = "Are you sure you want to remove the following line from your order:\n\n";
							// The prompt reads quantity (column 4, shown as 0 when null), code
							// (column 3) and description (column 10); for example quantity 2, code
							// 10452 and description Beans gives "2 x 10452 - Beans ?".
							message += getTable().getTableModel().getValueAt(getRow(), 4) == null ? "0 x " + getTable().getTableModel().getValueAt(getRow(),
									3) + " - " + getTable().getTableModel().getValueAt(getRow(),
									10) : getTable().getTableModel().getValueAt(getRow(), 4) + " x " + getTable().getTableModel().getValueAt(
									getRow(), 3) + " - " + getTable().getTableModel().getValueAt(getRow(), 10);
							message += " ?";
							// deleteLine runs only on YES_OPTION; any other answer leaves the
							// order untouched.
							if (getDrive().showConfirm(getWindow(), message, "Delete Order Line?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
								
								((OrderPage) getTable()).deleteLine(getRow());
								
								setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
							}
						}
					}
				});
				add(deleteButton);
			}
		}
		
		// The options give the panel its colours.
		configure(null, null, ((VDrive) parent).getOptions());
	}
	
	/**
	 * Uses the same colour key as the model's default cell background, and the setBackground
	 * override passes it on to the spacer.
	 */
	public final void applyTheme(final StateEvent theme)
	{
		setBackground(theme.getColor("colorTextFieldBackground"));
	}
	
	public final void onPermissions(final UserRecord event)
	{
	}
	
	public final void applyLayout(final StateEvent theme)
	{
	}
	
	public final void setActive(final boolean active)
	{
	}
	
	public final void clearState()
	{
	}
	
    /**
     * Picks the tip by which button's bounds, relative to this panel, contain the mouse point,
     * checked in this order. Null buttons are skipped, so a removed delete button gives no tip,
     * and the stock button or empty space returns null.
     */
    public String getToolTipText(MouseEvent e) 
    {
    	if (similarButton != null && similarButton.getBounds().contains(e.getPoint())) 
    		return "Search for similar products...";

    	else if (deleteButton != null && deleteButton.getBounds().contains(e.getPoint())) 
    		return "Delete order line...";

    	else if (offerButton != null && offerButton.getBounds().contains(e.getPoint())) 
    		return "View offer on offers screen...";

    	else if (productButton != null && productButton.getBounds().contains(e.getPoint())) 
    		return "View product on product screen...";

    	return null;
    }
	
	/**
	 * Expects the offer button and spacer panel to exist, so call this only on OrderPage tables.
	 * Index 0 keeps the chosen component in the first grid slot.
	 */
	public final void setOfferMode(final boolean mode)
	{
		remove(offerButton);
		remove(fieldPanel);
		if (mode)
			add(offerButton, 0);
		else
			add(fieldPanel, 0);
	}
	
	public final void hideDeleteButton(final boolean hide)
	{
		// Removal is one-way: hide false does nothing, and nulling the field makes repeat calls
		// and getToolTipText skip the button.
		if (hide && deleteButton != null)
		{
			remove(deleteButton);
			deleteButton = null;
		}
	}
	
	@Override
	public void setBackground(Color bg)
	{
		// The null check covers tables other than OrderPage, where the spacer is never created,
		// and any call made before the constructor assigns it.
		super.setBackground(bg);
		
		if (fieldPanel != null)
			fieldPanel.setBackground(bg);
	}
	
	@Override
	public final OrderTable getTable()
	{
		// Precondition: the parent table must be an OrderTable, or this cast throws
		// ClassCastException.
		return (OrderTable) super.getTable();
	}

	@Override
	public final MainWindow getWindow()
	{
		return (MainWindow) super.getWindow();
	}

	@Override
	public final VDrive getDrive()
	{
		return (VDrive) super.getDrive();
	}
}
