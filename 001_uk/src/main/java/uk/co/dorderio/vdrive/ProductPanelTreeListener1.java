package uk.co.dorderio.vdrive;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//	Listens for selections on the tree.
	
final class ProductPanelTreeListener1	implements TreeSelectionListener
{
	/**
	 * Each selection change, including a cleared selection, is passed with its event to
	 * ProductPanel.onTreeSelection1.
	 */
	private ProductPanel	panel ;


	ProductPanelTreeListener1(final ProductPanel panel)
	{
		this.panel = panel ;
	}

	public final void valueChanged(final TreeSelectionEvent tse)
	{
		ProductPanel.onTreeSelection1(this.panel, tse) ;
	}


}
