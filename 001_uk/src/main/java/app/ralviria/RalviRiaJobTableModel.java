package app.ralviria;

import comparators.RalviRiaJobComparator;

import datamodel.RalviRiaJob;

import java.awt.Color;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;

import persistence.SessionFactoryHolder;

import tables.ItemTableModelBase;

import uk.co.dorderio.vdrive.EntryActionPanel;
import uk.co.dorderio.vdrive.VDrive;

/**
 * Table model of the shelf label jobs: one row per saved job, then a blank row where a name
 * typed starts a new job. Columns: Name, Last Modified, Created and the delete action.
 */
public class RalviRiaJobTableModel extends ItemTableModelBase {

    private static String[] columnNames = {"Name", "Last Modified", "Created", ""};
    private static Class[] columnClasses = {String.class, String.class, String.class, EntryActionPanel.class};
    /**
     * The RalviRiaJob objects, kept sorted by sorter. They are detached, because each one is read
     * in a session that is closed at once.
     */
    private List rows;
    private RalviRiaJobComparator sorter = new RalviRiaJobComparator();

    public RalviRiaJobTableModel(VDrive drive) {
        // The base model gets no data; every cell comes from rows.
        super(drive, null, new Object[0][], null);
        rows = new ArrayList();
    }

    public final VDrive getDrive() {
        return (VDrive) getContext();
    }

    /** The saved jobs, in the order shown. */
    public final List getRows() {
        return rows;
    }

    /** Reads the saved jobs again, in the current order. */
    public final void reloadJobs() {
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        // Loads every job in one query. The list is copied so the sort does not touch Hibernate's
        // list.
        rows = new ArrayList(session.createQuery("from RalviRiaJob").list());
        session.close();
        Collections.sort(rows, sorter);
    }

    /** Sorts the jobs again by the current column and direction. */
    public final void reapplySort() {
        Collections.sort(rows, sorter);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        // One row more than the jobs: the last row is the blank row for a new name.
        return rows == null ? 0 : rows.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the name and the delete-action columns can be edited.
        return column == 0 || column == 3;
    }

    private static String format(Timestamp time) {
        // A null time shows as an empty cell. The date format follows the default locale.
        return time == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(time);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The blank row gives null in every column, so it has no action panel.
        if (row < 0 || row >= rows.size()) return null;
        RalviRiaJob job = (RalviRiaJob) rows.get(row);
        switch (column) {
        case 0:
            return job.getName();
        case 1:
            return format(job.getLastModified());
        case 2:
            return format(job.getCreated());
        default:
            return new EntryActionPanel(getDrive(), this, column, row, false, null);
        }
    }

    /** A name typed in the blank row saves a new job; in a job's row it renames the job. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only the name column is handled. Null, empty or all-space names are ignored.
        if (column != 0 || value == null || value.toString().trim().length() == 0) return;
        // Names longer than 100 characters keep their first 100. Spaces around the name are not
        // trimmed.
        String name = value.toString().length() > 100 ? value.toString().substring(0, 100) : value.toString();
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        session.beginTransaction();
        // A row that holds a job is looked up again by id in this session so the rename is
        // tracked. The blank row makes a new job.
        RalviRiaJob job = row < rows.size() ? (RalviRiaJob) session.get(RalviRiaJob.class, ((RalviRiaJob) rows.get(row)).getId()) : new RalviRiaJob();
        job.setName(name);
        // Only a rename sets Last Modified.
        if (row < rows.size()) job.setLastModified(new Timestamp(System.currentTimeMillis()));
        session.saveOrUpdate(job);
        session.getTransaction().commit();
        session.close();
        // Reloading gives the new job its place in the current order, together with its generated
        // id.
        reloadJobs();
        fireTableDataChanged();
    }

    @Override
    public Color getColumnForeground(int column) {
        return getDrive().getOptions().getColor("colorText");
    }

    @Override
    public Color getCellBackground(int row, int column, boolean isSelected) {
        return getDrive().getOptions().getColor("colorTextFieldBackground");
    }

    /** A job has no correction to undo. */
    @Override
    public boolean canUndo(int row) {
        return false;
    }

    @Override
    public void undoCorrection(int row) {
    }

    /** Deletes the job with its items. */
    @Override
    public void deleteRow(int row) {
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        session.beginTransaction();
        RalviRiaJob job = (RalviRiaJob) session.get(RalviRiaJob.class, ((RalviRiaJob) rows.get(row)).getId());
        // The job's items are deleted before the job, in the same transaction.
        for (Object item : job.getRalviRiaJobItems())
            session.delete(item);
        session.delete(job);
        session.getTransaction().commit();
        session.close();
        // Drops the row from the list here instead of reloading. The row must hold a job, not be
        // the blank row.
        rows.remove(row);
        fireTableDataChanged();
    }

    /** Sorts by the column (again: the other way) and gives the new row of the selected job. */
    @Override
    public int sortAndFindRow(int column, int selectedRow) {
        // Keeps the job object, not its index, because sorting moves it. The blank row or no
        // selection gives -1.
        Object job = selectedRow >= 0 && selectedRow < rows.size() ? rows.get(selectedRow) : null;
        sorter.setSortColumn(column);
        reapplySort();
        return job == null ? -1 : rows.indexOf(job);
    }
}
