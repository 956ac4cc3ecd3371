package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datamodel.BarcodeCorrection;
import persistence.SessionFactoryHolder;

/**
 * Barcode resolution (prefix, barcode index, stored correction), corrections kept in
 * barcode_correction, and the barcode tab's rows kept in barcode_entry; over the sample install
 * folder (001_uk/install) copied to a temporary folder.
 */
public class BarcodeEntryTest {

    /**
     * One folder for the whole class: the install is copied once in openInstall, and the tables
     * are emptied before each test instead.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private static VDrive drive;

    /** Copies the sample install folder and points vdrive.home at it; opens the database. */
    public static VDrive openSampleInstall(File root) throws Exception {
        // vdrive.home is set, with a trailing separator, only after the copy. The database is
        // opened and VDrive built after that.
        WindowTestSupport.copy(new File("install").toPath(), root.toPath());
        System.setProperty("vdrive.home", root.getPath() + File.separator);
        cdview.store.AppContext.getInstance().openDevDatabase();
        return new VDrive();
    }

    /** Empties the tables the barcode and labels jobs write. */
    public static void emptyTables() {
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        // Items are deleted before jobs, and all four deletes and the identity restart commit
        // together.
        session.beginTransaction();
        for (String table : new String[] {"barcode_entry", "barcode_correction", "shelf_label_job_item", "shelf_label_job"})
            session.createNativeQuery("DELETE FROM " + table).executeUpdate();
        // as in a new install, the identity gives the first job 0
        session.createNativeQuery("ALTER TABLE shelf_label_job ALTER COLUMN id RESTART WITH 0").executeUpdate();
        session.getTransaction().commit();
        session.close();
    }

    private static BarcodeCorrection storedCorrection(String barcode) {
        Session session = SessionFactoryHolder.getSessionFactory().openSession();
        try {
            // session.get gives null when no correction row exists for the barcode. The tests use
            // this to check that nothing is stored.
            return (BarcodeCorrection) session.get(BarcodeCorrection.class, barcode);
        } finally {
            session.close();
        }
    }

    @BeforeClass
    public static void openInstall() throws Exception {
        drive = openSampleInstall(home.getRoot());
    }

    @Before
    public void empty() {
        // The sort mode and direction are static and would carry over from an earlier test, so
        // each test resets them to mode 1, ascending.
        emptyTables();
        BarcodeEntry.setSortMode(1);
        BarcodeEntry.setSortAscending(true);
    }

    @Test
    public void barcodesResolveByPrefixIndexOrNotAtAll() {
        // The VPP: prefix carries the product code itself, 4.
        BarcodeEntry label = new BarcodeEntry(drive, "VPP:4", 1);
        assertEquals(Integer.valueOf(4), label.getCode());
        // One barcode, one record: code 2.
        assertEquals(Arrays.asList(2), new BarcodeEntry(drive, "5012345678917", 1).getCodes());
        BarcodeEntry shared = new BarcodeEntry(drive, "5098765432109", 1);
        // A barcode shared by codes 4 and 5 resolves to the first, 4, until a correction says
        // otherwise.
        assertEquals(Arrays.asList(4, 5), shared.getCodes());
        assertEquals(Integer.valueOf(4), shared.getCode());
        assertFalse(shared.isCorrected());
        BarcodeEntry unknown = new BarcodeEntry(drive, "4000000000000", 1);
        assertNull(unknown.getCode());
        // a prefix followed by no number falls through to the index
        assertNull(new BarcodeEntry(drive, "PBX", 1).getCode());
    }

    @Test
    public void aCorrectionIsStoredAppliedAndUndone() {
        BarcodeEntry shared = new BarcodeEntry(drive, "5098765432109", 1);
        // 5 differs from the default 4, so the correction is kept and stored with its creation
        // time.
        shared.saveCorrection(5);
        assertTrue(shared.isCorrected());
        BarcodeCorrection stored = storedCorrection("5098765432109");
        assertEquals(Integer.valueOf(5), stored.getCode());
        // created is in seconds since the epoch, so it is compared with the current time divided
        // by 1000.
        assertTrue(Math.abs(stored.getCreated() - System.currentTimeMillis() / 1000) < 60);

        BarcodeEntry again = new BarcodeEntry(drive, "5098765432109", 1);
        assertEquals(Integer.valueOf(5), again.getCode());
        assertTrue(again.isCorrected());

        // Undo deletes the stored row and goes back to the first code, 4.
        again.clearCorrection();
        assertEquals(Integer.valueOf(4), again.getCode());
        assertFalse(again.isCorrected());
        assertNull(storedCorrection("5098765432109"));

        // a correction to the only code found says nothing new and is dropped
        BarcodeEntry single = new BarcodeEntry(drive, "5012345678917", 1);
        single.saveCorrection(2);
        assertFalse(single.isCorrected());
        assertNull(storedCorrection("5012345678917"));
    }

    @Test
    public void theTabsRowsAreKeptAndReadBack() {
        BarcodeTableModel model = new BarcodeTableModel(drive);
        model.addBarcode("5012345678917");
        model.addBarcode("4000000000000");
        // A repeated barcode raises its row's quantity to 2 rather than adding a row.
        model.addBarcode("5012345678917");
        assertEquals(2, model.getRowCount());
        // Column 2 is the quantity.
        assertEquals(2, model.getValueAt(0, 2));
        assertEquals("Barcode Not Found: Enter Code.", model.getValueAt(1, 3));

        // a code typed for the unknown barcode is a correction
        model.setValueAt(4, 1, 1);
        assertTrue(model.canUndo(1));
        // Code 4 is record 3: in the sample, a product code is one above its record number.
        assertEquals(drive.getProductReader().readProductName(3), model.getValueAt(1, 3));

        // A new model reads the rows back from barcode_entry.
        BarcodeTableModel reloaded = new BarcodeTableModel(drive);
        assertEquals(2, reloaded.getRowCount());
        assertEquals(2, reloaded.getEntry(0).getQuantity());
        assertEquals(Integer.valueOf(4), reloaded.getEntry(1).getCode());

        // quantity 0 removes the row, also from the store
        reloaded.setValueAt(0, 0, 2);
        assertEquals(1, new BarcodeTableModel(drive).getRowCount());
        // clearBarcodes is static and empties the stored rows for every model.
        BarcodeTableModel.clearBarcodes();
        assertEquals(0, new BarcodeTableModel(drive).getRowCount());
    }

    @Test
    public void headerClicksSortByTheClickedColumnAndUnresolvedRowsToo() {
        BarcodeTableModel model = new BarcodeTableModel(drive);
        model.addBarcode("4000000000000");
        model.addBarcode("5098765432109");
        model.addBarcode("5012345678917");
        model.addBarcode("5012345678917");
        model.addBarcode("5012345678917");

        // Clicking the same column again flips the direction.
        model.sortByColumn(2); // Quantity, ascending
        assertEquals("5012345678917", model.getValueAt(2, 0));
        model.sortByColumn(2); // again: descending
        assertEquals("5012345678917", model.getValueAt(0, 0));
        // Code, in the direction kept from the last click (descending), the unresolved row last
        int row = model.sortAndFindRow(1, 2);
        assertEquals(Integer.valueOf(4), model.getValueAt(0, 1));
        assertEquals(Integer.valueOf(2), model.getValueAt(1, 1));
        assertNull(model.getValueAt(2, 1));
        assertEquals("5098765432109", model.getValueAt(row, 0));
    }

    @Test
    public void theBarcodeEditorGivesItsLabelAndARenderedRowDeletes() {
        BarcodeTableModel model = new BarcodeTableModel(drive);
        model.addBarcode("5012345678917");
        model.addBarcode("4000000000000");
        BarcodeCellEditor editor = new BarcodeCellEditor(drive);
        // The editor's value is the barcode it was given.
        editor.getTableCellEditorComponent(new JTable(model), "5012345678917", false, 0, 0);
        assertEquals("5012345678917", editor.getCellEditorValue());
        // the model's own panel has no table: its delete button (after undo) deletes the row
        ((JButton) ((EntryActionPanel) model.getValueAt(0, 4)).getComponent(1)).doClick();
        assertEquals(1, model.getRowCount());
        assertEquals("4000000000000", model.getValueAt(0, 0));
    }
}
