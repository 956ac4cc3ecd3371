/*
 * Forwards each list-selection event unchanged to the owning OrderTable's handleSelection, the
 * same target OrderSelectionListener uses, so one method receives both kinds of event.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OrderColumnSelectionListener implements ListSelectionListener
{
	private OrderTable ownerTable;

	OrderColumnSelectionListener(final OrderTable parent)
	{
		ownerTable = parent;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent e)
	{
		ownerTable.handleSelection(e);
	}
}
