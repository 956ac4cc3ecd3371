package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Welcome, Products, Offers and Videos tabs of the main window, over the sample install folder.
 */
public class TabsTest extends WindowTestSupport {

    /**
     * Selects each row in turn and reads back the record index of the selection, so the result is
     * the listed records in display order. The last row stays selected, and an empty list gives an
     * empty array.
     */
    private static int[] listed(ProductPanel panel) {
        int[] records = new int[panel.productList.getModel().getSize()];
        for (int i = 0; i < records.length; i++) {
            panel.productList.setSelectedIndex(i);
            records[i] = panel.getSelection().getIndex();
        }
        return records;
    }

    /**
     * Rows are expanded during the walk, so getRowCount grows and the children of each expanded
     * node are reached in the same loop. The first node whose text equals the name is selected.
     */
    private static void select(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
            if (tree.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
                tree.setSelectionPath(tree.getPathForRow(row));
                return;
            }
        }
        // Reached only after every row, including the newly expanded ones, has been checked.
        throw new AssertionError(name + " not in the tree");
    }

    /**
     * Record indexes and product codes differ here: record 3 holds product code 4, record 2 holds
     * product code 3.
     */
    @Test
    public void productsTabBrowsesSearchesAndShowsHidden() throws Exception {
        onEdt(() -> {
            window.selectTab("Products");
            ProductPanel panel = window.getProductsWindow();
            select(panel.categoryTree, "Tea");
            assertArrayEquals(new int[] {0, 1}, listed(panel));
            // Terms with capitals, and the nett price of the order lines: 1.50 less 1% settlement.
            panel.searchField.setText("TEA");
            // A null event calls the handler directly, as the Search button would.
            panel.searchActionPerformed(null);
            assertArrayEquals(new int[] {0, 1}, listed(panel));
            panel.display(0);
            // 1.50 × 0.99 = 1.485, shown as 1.48.
            assertTrue(panel.detailArea.getText().contains("Nett Price: 1.48"));
            panel.searchField.setText("washing");
            panel.searchActionPerformed(null);
            assertArrayEquals(new int[] {3}, listed(panel));
            assertEquals(4, panel.getProduct().getProductCode());
            // Add to the current order.
            int ordered = window.getOrdersWindow().getSelectedValue(4);
            panel.productActionPerformed(null);
            // The quantity is compared with the value read just before, so the check holds
            // whatever the sample order already held for product 4.
            assertEquals(ordered + 1, window.getOrdersWindow().getSelectedValue(4));
            // A quantity that is not a number leaves the line and tells the user.
            panel.quantityField.setText("3");
            // After the valid 3 the line holds 3, and the "abc" entry that follows must leave it
            // there.
            panel.productActionPerformed(null);
            panel.quantityField.setText("abc");
            panel.productActionPerformed(null);
            assertEquals(3, window.getOrdersWindow().getSelectedValue(4));
            assertEquals("Please enter the quantity as a number.", drive.lastMessage());
            // Hidden mode: only the product with no price in the account's band.
            panel.setShowHidden(true);
            // The search runs again so that the hidden mode applies to the list.
            panel.searchActionPerformed(null);
            assertArrayEquals(new int[] {4}, listed(panel));
            // Product 5 has no price in the account's band (Band 1): no nett price is shown.
            assertFalse(panel.detailArea.getText().contains("Nett Price"));
            // The window is shared by every test, so hidden mode is switched back before the test
            // goes on.
            panel.setShowHidden(false);
            // An order line's product, then its similar products (OrderLineActionPanel).
            panel.display(drive.findProductRow(3, true));
            assertEquals(2, panel.getSelection().getIndex());
            drive.findSimilar(0);
            panel.display(drive.getResults());
            assertArrayEquals(new int[] {0, 1}, listed(panel));
        });
    }

    /** A price adjustment field stores its value when left: the price changes at once, and price.csv is written at exit. */
    @Test
    public void productsTabPriceAdjustmentShowsAtOnceAndIsSaved() throws Exception {
        File saved = new File(home, "price-test.csv");
        onEdt(() -> {
            ProductPanel panel = window.getProductsWindow();
            panel.display(0);
            assertTrue(panel.detailArea.getText().contains("RRP: 2.49"));
            JTextField percentage = panel.adjustmentFields[1];
            percentage.setText("10");
            // The last focus listener is the one that stores the value; calling it directly needs
            // no real keyboard focus. 2.49 × 1.10 = 2.739, shown as 2.74.
            percentage.getFocusListeners()[percentage.getFocusListeners().length - 1].focusLost(new FocusEvent(percentage, FocusEvent.FOCUS_LOST));
            assertTrue(panel.detailArea.getText().contains("RRP: 2.74"));
            // The export is written while the 10% applies. The field is then cleared so that the
            // shared window returns to the sample price.
            new ProductFileHandler(drive).exportData(saved.getPath());
            percentage.setText("");
            percentage.getFocusListeners()[percentage.getFocusListeners().length - 1].focusLost(new FocusEvent(percentage, FocusEvent.FOCUS_LOST));
            assertTrue(panel.detailArea.getText().contains("RRP: 2.49"));
        });
        // The percentage field is the second adjustment, so 10.0 sits in the third column after
        // the leading 1. Lines end in CRLF.
        assertTrue(read(saved).contains("1,,10.0,,\r\n"));
    }

    /** Print for Customer... of the Products tab, with no printer: a PostScript file. */
    @Test(timeout = 60000)
    public void productsTabPrintForCustomerWritesAPostScriptFile() throws Exception {
        File ps = new File(home, "product.ps");
        onEdt(() -> {
            window.selectTab("Products");
            window.getProductsWindow().display(0);
        });
        // This uses invokeLater, not onEdt: the action opens a modal chooser, and waiting on it
        // would block until it closed.
        SwingUtilities.invokeLater(() -> MainWindow.printCustomerItemActionPerformed(window, null));
        JFileChooser chooser = find(showing(JDialog.class), JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(ps);
            chooser.approveSelection();
        });
        while (!ps.isFile() || ps.length() == 0) Thread.sleep(100);
        // The file may still be being written when it first has content, so the test pauses before
        // reading it.
        Thread.sleep(500);
        assertTrue(read(ps).startsWith("%!PS"));
    }

    @Test
    public void offersTabListsOffersAndSelectsTheOfferOfAProduct() throws Exception {
        onEdt(() -> {
            OfferListView view = window.getOffersWindow();
            // The settings are loaded first, since the column widths checked below come from them.
            view.loadSettings(drive.getSettings());
            assertEquals("Brewer Ltd Promotions", view.supplierList.getModel().getElementAt(0));
            assertTrue(view.selectOffer(3));
            assertTrue(view.offerList.getSelectedValue().startsWith("Coffee Buy One Get One - Available From "));
            // The offer's products as order lines, laid out by the offersColumn* widths, and the offer's details below.
            assertEquals(2, view.productTable.getRowCount());
            assertEquals("Instant Coffee 200g", view.productTable.getTableModel().getValueAt(0, 10));
            assertEquals(drive.getSettings().getInt("offersColumnOfferSaving"), view.productTable.getTable().getColumnModel().getColumn(20).getPreferredWidth());
            // Column 5 is hidden by a maximum width of 0.
            assertEquals(0, view.productTable.getTable().getColumnModel().getColumn(5).getMaxWidth());
            // The actual text is passed as the failure message. (?s) lets .* cross lines. The
            // offer starts in 2098, so "Not started yet" holds whenever the test runs.
            assertTrue(view.detailArea.getText(), view.detailArea.getText().matches("(?s)Coffee Buy One Get One.*\nSaving: BUY .*\nFrom January 1, 2098 to .*\nNot started yet"));
            // Offer 4 is not listed, so nothing is selected.
            assertFalse(view.selectOffer(4));
        });
    }

    @Test
    public void welcomeTabShowsTheLocalPageAndStoresTheStartUpBox() throws Exception {
        // A one-element array lets the lambda set the panel and the test read it afterwards.
        WelcomePanel[] panel = new WelcomePanel[1];
        onEdt(() -> {
            panel[0] = new WelcomePanel(drive, window);
            panel[0].applyLayout(drive.getOptions());
            assertFalse(panel[0].showAtStartupBox.isSelected());
            panel[0].showAtStartupBox.doClick();
            assertFalse(drive.getOptions().getBoolean("showWelcomeScreen"));
            // The second click restores the option for the other tests that share the options.
            panel[0].showAtStartupBox.doClick();
        });
        // The page loads on its own, so it is polled for up to 50 × 100 ms = 5 s.
        JEditorPane page = (JEditorPane) ((HtmlBrowserPane) panel[0].getComponent(0)).getScrollPane().getViewport().getView();
        for (int i = 0; i < 50 && !page.getText().contains("Products tab"); i++) Thread.sleep(100);
        assertTrue(page.getText().contains("Products tab"));
    }

    /** An online server that takes the connection and never answers: the local page after the timeout. */
    @Test(timeout = 60000)
    public void welcomeTabGivesTheLocalPageWhenTheServerDoesNotAnswer() throws Exception {
        WelcomePanel[] panel = new WelcomePanel[1];
        // Port 0 takes any free port. The socket accepts connections but never reads or writes, so
        // the request through it waits for its timeout.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // The panel is built while the proxy properties are set. They are cleared in finally
            // so that later tests are not proxied.
            onEdt(() -> panel[0] = new WelcomePanel(drive, window));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        JEditorPane page = (JEditorPane) ((HtmlBrowserPane) panel[0].getComponent(0)).getScrollPane().getViewport().getView();
        for (int i = 0; i < 50 && !page.getText().contains("Products tab"); i++) Thread.sleep(100);
        assertTrue(page.getText().contains("Products tab"));
    }

    @Test(timeout = 60000)
    public void videosTabListsAndPlaysTheSampleVideoThenReturnsToProducts() throws Exception {
        VideoPanel panel = window.getVideosWindow();
        assertEquals("sample", panel.videoList.getItems()[0]);
        // The full path is the install folder joined with the listed file name.
        onEdt(() -> window.playVideo(drive.getInstallDir() + File.separator + panel.videoFiles[0]));
        // The test passes only once the tab switches back on its own; otherwise the 60 s timeout
        // fails it.
        assertTrue(panel.getPlayer().getVisualComponent() != null);
        // The one-shot return to the Products tab at the end of the video.
        while (!"Products".equals(window.selectedTabTitle())) Thread.sleep(100);
    }

    /** A video the player cannot read: the error is shown and the player released, with no wait left. */
    @Test(timeout = 60000)
    public void videosTabShowsThePlayersErrorForACorruptVideo() throws Exception {
        File bad = new File(home, "bad.avi");
        // 4096 zero bytes, which the player cannot read.
        java.nio.file.Files.write(bad.toPath(), new byte[4096]);
        VideoPanel panel = window.getVideosWindow();
        // Counting from here checks exactly one new message, whatever earlier tests left behind.
        int shown = drive.messages.size();
        onEdt(() -> panel.playVideo(bad.getPath(), false));
        // A null player shows that it was released.
        assertEquals(null, panel.getPlayer());
        assertEquals(shown + 1, drive.messages.size());
    }

    @Test(timeout = 60000)
    public void randomBrowsePutsBackTheRecordAndRunsOneThreadAfterTheDemoMessage() throws Exception {
        ProductPanel panel = window.getProductsWindow();
        DriveEventHandler[] handler = new DriveEventHandler[1];
        java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        onEdt(() -> {
            // Zero delays make browsing start at once.
            drive.getOptions().setInt("randomStartDelay", 0);
            drive.getOptions().setInt("randomPause", 0);
            window.selectTab("Products");
            panel.display(3);
            handler[0] = new DriveEventHandler(drive, window);
        });
        javax.swing.JDialog message = showing(javax.swing.JDialog.class); // "Demo Mode": only 10 products
        onEdt(() -> {
            // User activity puts back record 3 (product code 4), not the record of product code 3.
            if (panel.getSelection().getIndex() == 3) panel.display(0);
            // If record 3 is still shown, the panel first moves to record 0, so the check below
            // proves that the click restored it.
            handler[0].eventDispatched(click);
            assertEquals(3, panel.getSelection().getIndex());
            drive.getOptions().setInt("randomStartDelay", 1);
        });
        // The message is closed while clicks come as fast as they can (here from this thread, so that they meet the browse thread going on).
        clickLater(message, "OK");
        // Clicks come for 300 ms from this thread while the OK click runs on the event thread.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) handler[0].eventDispatched(click);
        Thread.sleep(500);
        // Exactly one browse thread must be alive after the burst of clicks.
        long running = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof RandomBrowseThread && t.isAlive()).count();
        // The watcher is interrupted before the assertion so that it stops even when the assertion
        // fails.
        handler[0].getWatcher().interrupt();
        assertEquals(1, running);
    }
}
