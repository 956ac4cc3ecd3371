package app.ralviria;

import datamodel.RalviRiaJob;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;

import persistence.SessionFactoryHolder;

/** Listener to be attached to the ShelfLabelsPanel's jobs table. */

final class JobSelectionListener implements ListSelectionListener {

	private ShelfLabelsPanel panel;


	JobSelectionListener(final ShelfLabelsPanel panel) {
		this.panel = panel;
	}


	/**
	 * Called whenever the value of the selection changes.
	 *
	 * @param event the event that characterizes the change.
	 */
	@Override
	public final void valueChanged( ListSelectionEvent event ) {
		// Only the final event of a selection gesture is handled.
		if( event.getValueIsAdjusting() ) return;

		ListSelectionModel mod = ((ListSelectionModel)event.getSource());
		// Single selection mode makes the minimum index the selected row.
		int row = mod.getMinSelectionIndex();
		if( row >= 0 ) {
            Session s = SessionFactoryHolder.getInstance().openSession();
			RalviRiaJobTableModel m = (RalviRiaJobTableModel) panel.jobsTable.getModel();
			// A row at or past the end of the jobs list shows an empty item table.
			if( row >= m.getRows().size() ) {
				panel.showJobItems( null );
			} else {
				// The job is reloaded in a fresh session so its item list is current.
				RalviRiaJob job = (RalviRiaJob)s.get( RalviRiaJob.class, ((RalviRiaJob)m.getRows().get( row )).getId() );
				panel.showJobItems( job );
			}
			s.close();
		} else {
			panel.showJobItems( null );
		}
	}

}
