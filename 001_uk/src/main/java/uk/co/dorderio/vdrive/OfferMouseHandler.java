package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click, enter and exit mouse events on the list to the view.
 */
final class OfferMouseHandler extends MouseAdapter
{
	private OfferListView listView;
	
	OfferMouseHandler(OfferListView listView)
	{
		this.listView = listView;
	}
	public final void mouseClicked(MouseEvent event)
    {
        listView.onListMouseClicked(event);
    }
    
	public final void mouseEntered(MouseEvent event) 
	{
        listView.onListMouseEntered(event);
    }
    
	public final void mouseExited(MouseEvent event) 
	{
        listView.onListMouseExited(event);
    }
}
