/*
 * Before each test, builds a main window with its Barcode Entry tab and its Labels tab on the
 * Swing event thread, after emptying the barcode and label tables. The sample install is copied
 * once for the class. One test scans codes, adds them to a new label job, checks the job's items,
 * and opens the print preview to print into a PostScript file. The other saves jobs through the
 * labels tab's job dialog, then edits, undoes, adds, sorts and deletes items. Helpers run calls on
 * the event thread and return their result or exception, search component trees, and poll for
 * newly shown windows.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ralviria.RalviRiaItemTableModel;
import app.ralviria.RalviRiaJobDialog;
import app.ralviria.ShelfLabelsPanel;

/**
 * The Barcode Entry and Labels tabs, built as MainWindow builds them (under Xvfb): scanned codes go
 * to a new shelf label job, a second batch to the job the user picks, items are edited and undone,
 * and the job's labels are shown in the print preview.
 */
public class BarcodeLabelsTabsTest {

    /**
     * Shared by both tests: the install is copied into it once, and labels.ps is written there.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * Opened once for the class; each test builds a new main window over it.
     */
    private static VDrive drive;
    private MainWindow mainWindow;
    private BarcodeEntryTab barcodeTab;
    private ShelfLabelsPanel labelsTab;

    @BeforeClass
    public static void openInstall() throws Exception {
        drive = BarcodeEntryTest.openSampleInstall(home.getRoot());
    }

    /**
     * A Callable may throw checked exceptions, which a Runnable cannot, so each one is caught
     * inside and rethrown here after invokeAndWait returns. This must not be called from the event
     * thread itself, since invokeAndWait refuses that.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /**
     * Searches the whole tree below root depth first, in component order, so get(0) and get(1) on
     * the labels tab depend on the jobs table coming before the items table.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    /**
     * Returns the first button whose text equals the given text, and fails the test when there is
     * none.
     */
    private static AbstractButton button(Container root, String text) {
        for (AbstractButton button : find(root, AbstractButton.class))
            if (text.equals(button.getText())) return button;
        throw new AssertionError("no button " + text);
    }

    /**
     * Polls every 50 ms, up to 100 times, for a showing window of the type that is not among those
     * given. Passing the preview lets the file chooser's dialog be found over it.
     */
    private static <T extends Window> T waitForWindow(Class<T> type, Window... not) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing() && !Arrays.asList(not).contains(window)) return type.cast(window);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Before
    public void buildTabs() throws Exception {
        // Each test starts with no saved jobs and no scanned rows.
        BarcodeEntryTest.emptyTables();
        onEdt(() -> {
            mainWindow = new MainWindow(drive);
            barcodeTab = new BarcodeEntryTab(drive, mainWindow);
            labelsTab = mainWindow.getLabelsWindow();
            return null;
        });
    }

    private static List<Object> column(JTable table, int column) throws Exception {
        return onEdt(() -> {
            List<Object> values = new ArrayList<Object>();
            // Values are read through the JTable, so they come in the table's current row order.
            for (int row = 0; row < table.getRowCount(); row++) values.add(table.getValueAt(row, column));
            return values;
        });
    }

    /**
     * postActionEvent fires the field's action as Enter would, so each barcode, the empty one
     * included, goes through the tab's entry action in turn.
     */
    private void scan(String... barcodes) throws Exception {
        onEdt(() -> {
            for (String barcode : barcodes) {
                barcodeTab.barcodeField.setText(barcode);
                barcodeTab.barcodeField.postActionEvent();
            }
            return null;
        });
    }

    @Test
    public void scannedCodesBecomeALabelJobThatPrints() throws Exception {
        // emptying the (empty) table resets it without a second header listener
        int listeners = onEdt(() -> {
            button(barcodeTab, "Empty Table").doClick();
            return (int) Arrays.stream(barcodeTab.table.getTableHeader().getMouseListeners())
                    .filter(listener -> listener instanceof HeaderClickListener).count();
        });
        assertEquals(1, listeners);
        // Seven scans give 5 rows: the repeated VPP:4 joins its first row, and the empty entry
        // adds none.
        scan("VPP:4", "5098765432109", "4000000000000", "VPP:4", "", "5012", "5012345678900");
        // no row for the empty entry; "5012" is part of a barcode only: not found
        assertEquals(5, (int) onEdt(() -> barcodeTab.table.getRowCount()));
        List<Object> names = column(barcodeTab.table, 3);
        // The two unresolved rows are 4000000000000 and 5012.
        assertEquals(names.toString(), 2, Collections.frequency(names, "Barcode Not Found: Enter Code."));
        // 5012345678900 is code 1, the first record
        String first = drive.getProductReader().readProductName(0);
        assertTrue(names.toString(), names.contains(first));
        onEdt(() -> {
            button(barcodeTab, "Add to Shelf Label Job").doClick();
            return null;
        });

        // Index 0 and index 1 follow the depth-first order of find.
        JTable jobs = find(labelsTab, JTable.class).get(0);
        JTable items = find(labelsTab, JTable.class).get(1);
        assertEquals(2, (int) onEdt(() -> jobs.getRowCount()));
        // Row 0 must be the job just saved, under the name the barcode tab gives it.
        assertEquals("Barcode Scanning Job", onEdt(() -> jobs.getValueAt(0, 0)));
        onEdt(() -> {
            jobs.setRowSelectionInterval(0, 0);
            return null;
        });
        // the three resolved codes (4 twice: the second barcode's default; 1) and the blank row
        assertEquals(4, (int) onEdt(() -> items.getRowCount()));
        String title = drive.getProductReader().readProductName(3);
        List<Object> titles = column(items, 0);
        assertEquals(titles.toString(), 2, Collections.frequency(titles, title));
        assertTrue(titles.toString(), titles.contains(first));
        assertEquals("", onEdt(() -> items.getValueAt(0, 5)));

        // later: a message box instead of the preview must not block the test
        SwingUtilities.invokeLater(() -> labelsTab.printJob(true));
        // invokeLater leaves the test thread free while printJob's modal window is open;
        // waitForWindow returns whichever dialog shows, and the title check tells whether it is
        // the preview.
        JDialog preview = waitForWindow(JDialog.class);
        try {
            assertEquals("Shelf Labels - Barcode Scanning Job", preview.getTitle());
            // The whole document of the first editor pane is read on the event thread, from offset
            // 0 to its length.
            String text = onEdt(() -> find(preview, JEditorPane.class).get(0).getDocument()
                    .getText(0, find(preview, JEditorPane.class).get(0).getDocument().getLength()));
            assertTrue(text, text.contains(title));
            assertTrue(text, text.contains("VPP:4"));
            assertTrue(text, text.contains(first));

            // Print..., with no printer installed, writes a PostScript file
            File ps = new File(home.getRoot(), "labels.ps");
            // Print... opens a modal file chooser, so it is also clicked later; its dialog is the
            // showing one that is not the preview.
            SwingUtilities.invokeLater(() -> button(preview, "Print...").doClick());
            JFileChooser chooser = find(waitForWindow(JDialog.class, preview), JFileChooser.class).get(0);
            onEdt(() -> {
                chooser.setSelectedFile(ps);
                chooser.approveSelection();
                return null;
            });
            // Waits up to 100 × 50 ms for the file to get content. A file still missing then makes
            // readAllBytes throw, and one still empty fails the check below.
            for (int i = 0; i < 100 && ps.length() == 0; i++) Thread.sleep(50);
            // ISO-8859-1 maps each byte to one char, so the text checks work whatever bytes the
            // file holds.
            String postScript = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
            // A PostScript file opens with %!PS and uses showpage to output a page, so both must
            // be present.
            assertTrue(postScript.startsWith("%!PS") && postScript.contains("showpage"));
        } finally {
            // The preview is disposed even when a check fails, so its window is not left open.
            onEdt(() -> {
                preview.dispose();
                return null;
            });
        }
    }

    @Test
    public void codesGoToTheJobTheUserPicksAndItemsAreEditedAndUndone() throws Exception {
        // With no job saved yet this call shows no dialog and returns true, which is why it can
        // run through onEdt without blocking.
        assertTrue(onEdt(() -> labelsTab.saveJob("Order: 1", Arrays.asList(4))));
        // Cancel saves nothing (checked by the counts below)
        SwingUtilities.invokeLater(() -> labelsTab.saveJob("Order: 2", Arrays.asList(5, 3)));
        // Now that a job exists, saveJob shows RalviRiaJobDialog, which is why the call runs later
        // and the test waits for the dialog.
        RalviRiaJobDialog cancelled = waitForWindow(RalviRiaJobDialog.class);
        onEdt(() -> {
            button(cancelled.getContentPane(), "Cancel").doClick();
            return null;
        });
        // With a job saved the user picks one: here the saved job, not "Create New".
        SwingUtilities.invokeLater(() -> labelsTab.saveJob("Order: 2", Arrays.asList(5, 3)));
        RalviRiaJobDialog dialog = waitForWindow(RalviRiaJobDialog.class);
        onEdt(() -> {
            JComboBox combo = find(dialog.getContentPane(), JComboBox.class).get(0);
            // Item 0 must be Create New, so index 1 picks the job saved above.
            assertEquals("Create New", combo.getItemAt(0).toString());
            combo.setSelectedIndex(1);
            button(dialog.getContentPane(), "OK").doClick();
            return null;
        });
        JTable jobs = find(labelsTab, JTable.class).get(0);
        JTable items = find(labelsTab, JTable.class).get(1);
        onEdt(() -> {
            jobs.setRowSelectionInterval(0, 0);
            return null;
        });
        assertEquals(2, (int) onEdt(() -> jobs.getRowCount()));
        // Order 1 gave code 4 and order 2 gave 5 and 3: three items plus the blank row make 4.
        assertEquals(4, (int) onEdt(() -> items.getRowCount()));

        RalviRiaItemTableModel model = (RalviRiaItemTableModel) items.getModel();
        onEdt(() -> {
            // A typed title marks item 0 as edited, shown in the options' edited colour, and makes
            // undo available. undoCorrection then brings back the name of record 3, which is row
            // 0's code 4.
            model.setValueAt("Own Title", 0, 0);
            return null;
        });
        assertEquals("Own Title", model.getValueAt(0, 0));
        assertEquals(drive.getOptions().getColor("colorRalviRiaItemEdited"), model.getCellBackground(0, 0, false));
        assertTrue(model.canUndo(0));
        onEdt(() -> {
            model.undoCorrection(0);
            return null;
        });
        assertFalse(model.canUndo(0));
        assertEquals(drive.getProductReader().readProductName(3), model.getValueAt(0, 0));

        // a code typed in the blank row adds an item; sorting by code keeps the selected item
        onEdt(() -> {
            // Code 2 typed into row 3, the blank row, makes a fourth item, so the row count goes
            // from 4 to 5.
            model.setValueAt(2, 3, 2);
            return null;
        });
        assertEquals(5, model.getRowCount());
        // Sorts by column 2 and returns where row 3's item ended up; of codes 4, 5, 3 and 2, code
        // 2 lands first.
        int row = model.sortAndFindRow(2, 3);
        assertEquals(0, row);
        assertEquals(2, model.getValueAt(0, 2));
        assertEquals(0, model.sortAndFindRow(5, 0)); // Last Modified, which no item has yet
        onEdt(() -> {
            model.deleteRow(0);
            return null;
        });
        assertEquals(4, model.getRowCount());
        assertFalse("".equals(model.getValueAt(0, 6)));
    }
}
