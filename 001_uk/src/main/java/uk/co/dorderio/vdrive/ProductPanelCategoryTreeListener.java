package uk.co.dorderio.vdrive;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//	Listens for selections on the tree.
	
final class ProductPanelCategoryTreeListener	implements TreeSelectionListener
{
	/**
	 * Each selection change, including a cleared selection, is passed with its event to
	 * ProductPanel.onCategorySelected.
	 */
	private ProductPanel	panel ;


	ProductPanelCategoryTreeListener(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void valueChanged(final TreeSelectionEvent tse)
	{
		// Swing fires this only when the selection actually changes, so clicking the node that is
		// already selected produces no call.
		ProductPanel.onCategorySelected(this.panel, tse) ;
	}


}
