/*
 * Backs a table with one row per RalviRiaJobItem in items, plus a trailing blank row where a new
 * item's code is typed. Reads fill display values from each item's product, which linkProducts
 * attaches from the VDrive catalogue. Every write opens its own Hibernate session, saving,
 * updating, deleting or clearing an item, and then changes items to match. setValueAt and
 * deleteRow then fire a full data change. The static arrays give the class, width, flag and
 * editability of each column, and the cell editor reads columnWidths and columnFlags by column
 * index. No rows appear until setJobId is given a non-null id.
 */
package app.ralviria;

import datamodel.RalviRiaJobItem;

import tables.TableOwner;
import tables.ItemTableModelBase;

import core.AppContext;

import comparators.RalviRiaJobItemComparator;

import persistence.SessionFactoryHolder;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import uk.co.dorderio.vdrive.EntryActionPanel;
import uk.co.dorderio.vdrive.VDrive;

public class RalviRiaItemTableModel extends ItemTableModelBase {

    /**
     * A null jobId makes getRowCount report zero rows, and new items are saved under this id.
     */
    private Integer jobId;
    /**
     * Holds RalviRiaJobItem objects. The row index in the table equals the index in this list,
     * and the extra last row equals items.size().
     */
    private List items;
    /**
     * A single shared comparator: sortAndFindRow sets its column before each sort, and getSorter
     * exposes it.
     */
    private RalviRiaJobItemComparator sorter = new RalviRiaJobItemComparator();
    /**
     * Eight names, matching getColumnCount; the action panel column has an empty header.
     */
    private static String[] columnNames = {
        "Product Title", "Manufacturer", "Code",
        "Price", "VAT", "Last Modified", "Added", ""
    };
    /**
     * Only the two date columns, 5 and 6, are read-only.
     */
    private boolean[] cellEditable = {
        true, true, true, true, true, false, false, true
    };
    /**
     * Both arrays are filled by the static block and are public so the cell editor can index them
     * by column.
     */
    public static final int[] columnWidths;
    public static final int[] columnFlags;
    private static Class[] columnClasses;
    private static Object[] defaultRow;

    /**
     * The base model gets a one-row array holding defaultRow, which the static block sets before
     * any instance exists. The owner argument goes unused and null is passed instead.
     */
    private RalviRiaItemTableModel(VDrive drive, TableOwner owner) {
        super(drive, null, new Object[][]{
            defaultRow
        }, null);
        items = new ArrayList<RalviRiaJobItem>();
    }

    public RalviRiaItemTableModel(VDrive drive) {
        this(drive, null);
    }

    /**
     * Setting the id does not load items or fire a table event.
     */
    public final void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    /**
     * Returns the live list, so callers that change it skip the session and event calls the other
     * methods make.
     */
    public final List getItems() {
        return items;
    }

    public final RalviRiaJobItemComparator getSorter() {
        return sorter;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return cellEditable[columnIndex];
    }

    @Override
    public int getRowCount() {
        // With a job id, three items give four rows: rows 0 to 2 are items and row 3 is the blank
        // entry row.
        if (jobId == null) return 0;
        if (items == null) return 1;
        return items.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return 8;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The blank row (rowIndex equal to items.size()) and any out-of-range row read as null in
        // every column.
        if (rowIndex >= items.size() || rowIndex < 0)
            return null;
        RalviRiaJobItem item = (RalviRiaJobItem) items.get(rowIndex);
        // linkProducts runs over the whole list on every cell read, so a product that later
        // appears in the catalogue is attached before display.
        linkProducts();
        switch (columnIndex) {
        case 0:
            return item.getProductProductTitle();
        case 1:
            return item.getProductManufacturer();
        case 2:
            return item.getCode();
        case 3:
            return item.getProductPrice();
        case 4:
            return item.getProductVat();
        case 5:
            // A missing date shows as an empty string; otherwise the date uses medium date and
            // time styles in the default locale.
            return item.getLastModified() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM).format(item.getLastModified());
        case 6:
            return item.getAdded() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM).format(item.getAdded());
        case 7:
            // A new action panel is built on every read of this column.
            return new EntryActionPanel((VDrive) getContext(), this,
                    columnIndex, rowIndex);
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // A session is opened before any checks, so each early return closes it.
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        if (value == null) {
            session.close();
            return;
        }
        // Only a non-empty value in column 2 creates an item, which is saved under jobId, then
        // appended and the table refreshed.
        if (rowIndex == items.size()) {
            // the last row adds a new item from its code
            if (columnIndex != 2) {
                session.close();
                return;
            }
            if (value.toString().length() == 0) {
                session.close();
                return;
            }
            session.beginTransaction();

            RalviRiaJobItem item = new RalviRiaJobItem();
            // The value must be an Integer, as columnClasses declares for column 2.
            item.setCode((Integer) value);
            item.setRalviRiaJobID(jobId);

            session.save(item);
            session.getTransaction().commit();
            session.close();

            // The item is appended only after the commit, so an exception from the save leaves
            // items unchanged.
            items.add(item);
            fireTableDataChanged();
        } else {
            // The row's item is loaded by id in this session, so the field changes below apply to
            // the persistent copy.
            RalviRiaJobItem item = (RalviRiaJobItem) session
                    .get(RalviRiaJobItem.class, ((RalviRiaJobItem) items
                    .get(rowIndex)).getId());
            session.beginTransaction();
            switch (columnIndex) {
            case 0: // fall through
            case 1: // fall through
            case 3:
                // Text columns are cut to 99 characters and VAT to 9, e.g. a 120-character title
                // keeps its first 99.
                if (value.toString().length() > 99)
                    value = value.toString().substring(0, 99);
                break;
            case 4:
                if (value.toString().length() > 9)
                    value = value.toString().substring(0, 9);
                break;
            }
            switch (columnIndex) {
            case 0:
                // An edit equal to what getValueAt currently shows for the column returns without
                // committing, so nothing is written and no event fires.
                if (value.equals(((RalviRiaJobItem) items.get(rowIndex))
                        .getProductProductTitle())) {
                    session.close();
                    return;
                }
                item.setProductTitle((String) value);
                break;
            case 1:
                if (value.equals(((RalviRiaJobItem) items.get(rowIndex))
                        .getProductManufacturer())) {
                    session.close();
                    return;
                }
                item.setManufacturer((String) value);
                break;
            case 2:
                if (value != null) {
                    item.setCode((Integer) value);
                    // Clearing the product makes linkProducts, called after the commit, look it up
                    // again for the new code.
                    item.setProduct(null);
                }
                break;
            case 3:
                if (value.equals(((RalviRiaJobItem) items.get(rowIndex))
                        .getProductPrice())) {
                    session.close();
                    return;
                }
                item.setPrice((String) value);
                break;
            case 4:
                if (value.equals(((RalviRiaJobItem) items.get(rowIndex))
                        .getProductVat())) {
                    session.close();
                    return;
                }
                item.setVat((String) value);
                break;
            }
            // No explicit update call is made; committing flushes the changes on the loaded
            // persistent item.
            session.getTransaction().commit();
            session.close();

            // The reloaded item replaces the list entry, so items holds the copy with the new
            // values.
            items.set(rowIndex, item);
            linkProducts();
            fireTableDataChanged();
        }
    }

    @Override
    public final Color getColumnForeground(int rowIndex) {
        // Every column uses the colorText option; the argument is not read.
        return ((VDrive) getContext()).getOptions().getColor("colorText");
    }

    @Override
    public final Color getCellBackground(int rowIndex, int columnIndex,
            boolean selected) {
        // The blank row and anything past it use the plain text-field background.
        if (rowIndex >= items.size())
            return ((VDrive) getContext()).getOptions().getColor(
                    "colorTextFieldBackground");
        RalviRiaJobItem item = (RalviRiaJobItem) items.get(rowIndex);
        // Columns 0, 1, 3 and 4 take the edited colour when the item's own field for that column
        // is non-empty. For example, a price of "1.99" colours column 3, while column 2 stays
        // plain. The selected flag has no effect.
        switch (columnIndex) {
        case 0:
            if (item.getProductTitle() != null
                    && item.getProductTitle().length() > 0)
                return ((VDrive) getContext()).getOptions().getColor(
                        "colorRalviRiaItemEdited");
            break;
        case 1:
            if (item.getManufacturer() != null
                    && item.getManufacturer().length() > 0)
                return ((VDrive) getContext()).getOptions().getColor(
                        "colorRalviRiaItemEdited");
            break;
        case 3:
            if (item.getPrice() != null && item.getPrice().length() > 0)
                return ((VDrive) getContext()).getOptions().getColor(
                        "colorRalviRiaItemEdited");
            break;
        case 4:
            if (item.getVat() != null && item.getVat().length() > 0)
                return ((VDrive) getContext()).getOptions().getColor(
                        "colorRalviRiaItemEdited");
            break;
        }
        return ((VDrive) getContext()).getOptions().getColor(
                "colorTextFieldBackground");
    }

    @Override
    public final boolean canUndo(int rowIndex) {
        // True when any of barcode, manufacturer, price, title or VAT is non-empty, which are the
        // same five fields undoCorrection clears.
        if (isNonEmpty(((RalviRiaJobItem) items.get(rowIndex)).getBarcode()))
            return true;
        if (isNonEmpty(((RalviRiaJobItem) items.get(rowIndex))
                .getManufacturer()))
            return true;
        if (isNonEmpty(((RalviRiaJobItem) items.get(rowIndex)).getPrice()))
            return true;
        if (isNonEmpty(((RalviRiaJobItem) items.get(rowIndex))
                .getProductTitle()))
            return true;
        if (isNonEmpty(((RalviRiaJobItem) items.get(rowIndex)).getVat()))
            return true;
        return false;
    }

    private static boolean isNonEmpty(String text) {
        if (text == null || text.length() <= 0)
            return false;
        return true;
    }

    @Override
    public final void deleteRow(int rowIndex) {
        // rowIndex must name an item, not the blank row, or items.get throws before anything is
        // deleted.
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        session.beginTransaction();
        session.delete(session.get(RalviRiaJobItem.class,
                ((RalviRiaJobItem) items.get(rowIndex)).getId()));
        session.getTransaction().commit();
        session.close();
        // Removal is by object, which drops the first element equal to this item.
        items.remove(items.get(rowIndex));
        fireTableDataChanged();
    }

    @Override
    public final int sortAndFindRow(int columnIndex, int selectedRow) {
        RalviRiaJobItem item = null;
        // The selected item is remembered before sorting so its new index can be returned; an
        // invalid index is logged and treated as no selection.
        if (selectedRow >= 0) {
            try {
                item = (RalviRiaJobItem) items.get(selectedRow);
            } catch (Exception e) {
                Logger.getLogger(RalviRiaItemTableModel.class.getName()).info(
                        "Unable to find selection.", e);
            }
        }
        sorter.setSortColumn(columnIndex);
        // The list is sorted in place; the blank row stays last because it is not in items.
        Collections.sort(items, sorter);
        fireTableDataChanged();

        // return the new position of the previously selected item
        if (item != null) {
            // Matching uses equals, and with no selection or no match the result is -1.
            for (int i = 0; i < items.size(); i++)
                if (((RalviRiaJobItem) items.get(i)).equals(item))
                    return i;
        }
        return -1;
    }

    @Override
    public final void undoCorrection(int rowIndex) {
        // Clears the five correction fields on the persistent item, swaps it into items and
        // updates it in one transaction; no table event is fired here.
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        session.beginTransaction();
        RalviRiaJobItem item = (RalviRiaJobItem) session.get(
                RalviRiaJobItem.class, ((RalviRiaJobItem) items
                .get(rowIndex)).getId());
        item.setBarcode(null);
        item.setManufacturer(null);
        item.setPrice(null);
        item.setProductTitle(null);
        item.setVat(null);

        items.set(rowIndex, item);
        session.update(item);
        session.getTransaction().commit();
        session.close();
    }

    /**
     * Attaches a product to each item that has none, based on the item's code: findProductRecord gives
     * its record (from 0), -1 when the catalogue has none.
     */
    private void linkProducts() {
        for (RalviRiaJobItem item : (List<RalviRiaJobItem>) items) {
            // Only items without a product are looked up, so a code with no catalogue match is
            // searched again on every call.
            if (item.getProduct() == null) {
                int index = ((VDrive) getContext()).findProductRecord(
                        item.getCode(), false);
                if (index >= 0) {
                    item.setProduct(((VDrive) getContext())
                            .getRecord(index));
                }
            }
        }
    }

    @Override
    public final AppContext getContext() {
        return super.getContext();
    }

    static {
        boolean[] flags = {
            true, true, true, true, true, true,
            true, false
        };
        // Read by the cell editor as the maximum input length; the action panel column has -1.
        columnWidths = new int[]{
            100, 100, 9, 100, 10, 100, 100, -1
        };
        // Only column 2, the integer code column, carries flag 1.
        columnFlags = new int[]{
            0, 0, 1, 0, 0, 0, 0, -1
        };
        // Column 2 is declared Integer, matching the Integer casts in setValueAt.
        columnClasses = new Class[]{
            java.lang.String.class,
            java.lang.String.class, java.lang.Integer.class,
            java.lang.String.class, java.lang.String.class,
            java.lang.String.class, java.lang.String.class,
            uk.co.dorderio.vdrive.EntryActionPanel.class
        };
        // The seed row for the base model holds 1 in its first column and null in every other.
        defaultRow = new Object[]{
            1, null, null, null, null, null, null, null
        };
    }
}
