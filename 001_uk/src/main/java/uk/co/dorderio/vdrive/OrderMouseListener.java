/*
 * Passes only mouse clicks to the owning OrderTable's handleClick; other mouse events fall to
 * MouseAdapter's empty defaults.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OrderMouseListener extends MouseAdapter
{
	private OrderTable ownerTable;

	OrderMouseListener(final OrderTable parent)
	{
		ownerTable = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e)
	{
		ownerTable.handleClick(e);
	}
}
