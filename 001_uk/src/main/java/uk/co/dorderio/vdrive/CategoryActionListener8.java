package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to OrdersTab.onAction7; the listener number is one lower than the
 * handler's.
 */
final class CategoryActionListener8	implements ActionListener
{
	private OrdersTab panel ;    


	CategoryActionListener8(final OrdersTab panel)
	{
		this.panel = panel ;    
	}

 
	public final void actionPerformed(final ActionEvent ae) 
	{
		OrdersTab.onAction7(this.panel, ae) ;
	}


  }
