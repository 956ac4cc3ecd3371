/*
 * Connects a supplier list's selection changes to the offer list view. Every change is passed on,
 * including each adjusting event, and no state is kept beyond the view given at construction.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the view's onSupplierSelected.
 */
final class OfferSupplierSelectionListener implements ListSelectionListener
{
	private OfferListView listView;
	
	OfferSupplierSelectionListener(OfferListView listView)
	{
		this.listView = listView;
	}
    public final void valueChanged(ListSelectionEvent event)
    {
    	this.listView.onSupplierSelected(event);
    }
}
