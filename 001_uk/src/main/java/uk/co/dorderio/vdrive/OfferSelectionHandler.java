package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the view's onListValueChanged.
 */
final class OfferSelectionHandler implements ListSelectionListener
{
	private OfferListView listView;
	
	OfferSelectionHandler(OfferListView listView)
	{
		this.listView = listView;
	}
    public final void valueChanged(ListSelectionEvent event)
    {
    	this.listView.onListValueChanged(event);
    }
}
