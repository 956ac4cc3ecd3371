package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to OrdersTab.onAction5; the listener number is one higher than the
 * handler's.
 */
final class CategoryActionListener6	implements ActionListener
{
	private OrdersTab panel ;

	CategoryActionListener6(final OrdersTab panel)
	{
		this.panel = panel ;

	}


	public final void actionPerformed(final ActionEvent ae) 
	{
		OrdersTab.onAction5(this.panel, ae) ;
	}


  }
