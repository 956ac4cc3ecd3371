/*
 * Passes every change event from the component it is registered on to
 * OrdersTab.updateSelectedOrder on the panel given at construction.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OrderTabsChangeListener	implements ChangeListener
{
	private OrdersTab panel ;    


	OrderTabsChangeListener(final OrdersTab panel)
	{
		this.panel = panel ;
	}
	

	public final void stateChanged(final ChangeEvent ce)
	{
		this.panel.updateSelectedOrder() ;
	}

  
 	
}
