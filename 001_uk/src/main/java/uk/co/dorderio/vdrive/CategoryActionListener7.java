package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to OrdersTab.onAction6; the listener number is one higher than the
 * handler's.
 */
final class CategoryActionListener7	implements ActionListener
{
	private OrdersTab panel ;

	CategoryActionListener7(final OrdersTab panel)
	{
		this.panel = panel ;
	}
	

	public final void actionPerformed(final ActionEvent ae) 
	{
		OrdersTab.onAction6(this.panel, ae) ;
	}


}
