package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the tree to AccountSearchDialog.onMouseClicked along with the event.
 */
final class CategoryTreeMouseListener extends MouseAdapter
{
	private AccountSearchDialog view ;

	CategoryTreeMouseListener(final AccountSearchDialog view)
	{
		this.view = view ;
	}


	public final void mouseClicked(final MouseEvent me)
	{
		AccountSearchDialog.access$300(this.view, me) ;
	}


}
