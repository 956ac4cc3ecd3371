package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the OrdersTab it holds to OrdersTab.onAction8 along with the event.
 */
final class CategoryActionListener1	implements ActionListener
{
	private OrdersTab	panel ;

	CategoryActionListener1(final OrdersTab panel)
	{
		this.panel = panel ;
	}
	public final void actionPerformed(final ActionEvent ae) 
	{
		OrdersTab.onAction8(this.panel, ae) ;
	}

  
  }
