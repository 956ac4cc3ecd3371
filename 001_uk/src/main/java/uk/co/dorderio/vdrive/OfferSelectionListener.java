package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the view's onOfferSelected, a different handler from
 * OfferSupplierSelectionListener's.
 */
final class OfferSelectionListener implements ListSelectionListener
{
	private OfferListView listView;
	
	OfferSelectionListener(OfferListView listView)
	{
		this.listView = listView;
	}
    public final void valueChanged(ListSelectionEvent event)
    {
    	this.listView.onOfferSelected(event);
    }
}
