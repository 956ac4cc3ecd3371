package uk.co.dorderio.vdrive;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//	Listens for selections on the tree.
	
final class ProductPanelSupplierTreeListener	implements TreeSelectionListener
{
	/**
	 * Each selection change, including a cleared selection, is passed with its event to
	 * ProductPanel.onSupplierSelected.
	 */
	private ProductPanel	panel ;

	ProductPanelSupplierTreeListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}


	public final void valueChanged(final TreeSelectionEvent tse)
	{
		// Swing fires this only when the selection actually changes, so reselecting the current
		// node produces no call.
		ProductPanel.onSupplierSelected(this.panel, tse) ;
	}


}
