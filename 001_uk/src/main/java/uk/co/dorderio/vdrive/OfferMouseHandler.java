package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click, enter and exit mouse events on the product table to the view.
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
        listView.onTableMouseClicked(event);
    }
    
	public final void mouseEntered(MouseEvent event) 
	{
        listView.onTableMouseEntered(event);
    }
    
	public final void mouseExited(MouseEvent event) 
	{
        listView.onTableMouseExited(event);
    }
}
