package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Welcome, Products, Offers and Videos tabs, each built as MainWindow builds it, over the sample
 * install folder (001_uk/install) copied to a temporary folder that vdrive.home points at.
 */
public class TabsTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private VDrive drive;

    @Before
    public void setUp() throws Exception {
        Path from = new File("install").toPath();
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = home.getRoot().toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(to);
                else Files.copy(path, to);
            }
        }
        System.setProperty("vdrive.home", home.getRoot().getPath() + File.separator);
        drive = new VDrive();
    }

    private static int[] listed(ProductPanel panel) {
        int[] records = new int[panel.productList.getModel().getSize()];
        for (int i = 0; i < records.length; i++) {
            panel.productList.setSelectedIndex(i);
            records[i] = panel.getSelection().getIndex();
        }
        return records;
    }

    private static void select(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
            if (tree.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
                tree.setSelectionPath(tree.getPathForRow(row));
                return;
            }
        }
        throw new AssertionError(name + " not in the tree");
    }

    @Test
    public void productsTabBrowsesSearchesAndShowsHidden() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProductPanel panel = new ProductPanel(drive, null);
            panel.loadSettings(drive.getSettings());
            panel.refresh();
            select(panel.categoryTree, "Tea");
            assertArrayEquals(new int[] {0, 1}, listed(panel));
            panel.searchField.setText("washing");
            panel.searchActionPerformed(null);
            assertArrayEquals(new int[] {3}, listed(panel));
            assertEquals(4, panel.getProduct().getProductCode());
            // Hidden mode: the product with no price in the account's band, and its line only.
            panel.setShowHidden(true);
            panel.searchField.setText("washing");
            panel.searchActionPerformed(null);
            assertArrayEquals(new int[] {4}, listed(panel));
            panel.setShowHidden(false);
            // An order line's product and the similar products (OrderLineActionPanel).
            panel.display(drive.findProductRow(3, true));
            assertEquals(2, panel.getSelection().getIndex());
            drive.findSimilar(0);
            panel.display(drive.getResults());
            assertArrayEquals(new int[] {0, 1}, listed(panel));
        });
    }

    @Test
    public void offersTabListsOffersAndSelectsTheOfferOfAProduct() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OfferListView view = new OfferListView(drive, null);
            view.loadSettings(drive.getSettings());
            view.applySettings(drive.getSelectedGroup(), drive.getUserOptions());
            assertEquals("Brewer Ltd Promotions", view.supplierList.getModel().getElementAt(0));
            assertTrue(view.selectOffer(3));
            assertEquals(1, view.offerList.getSelectedIndex());
            assertTrue(view.offerList.getSelectedValue().startsWith("Coffee Buy One Get One - Available From "));
            assertEquals(2, view.productModel.getRowCount());
            assertFalse(view.selectOffer(4));
        });
    }

    @Test
    public void welcomeTabShowsTheLocalPageAndBindsTheStartUpBox() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WelcomePanel panel = new WelcomePanel(drive, null);
            panel.applyLayout(drive.getOptions());
            assertFalse(panel.showAtStartupBox.isSelected());
            panel.showAtStartupBox.doClick();
            assertFalse(drive.getOptions().getBoolean("showWelcomeScreen"));
        });
        WelcomePanel panel = new WelcomePanel(drive, null);
        JEditorPane page = (JEditorPane) ((ProductBrowserPane) panel.getComponent(0)).getScrollPane().getViewport().getView();
        for (int i = 0; i < 50 && !page.getText().contains("Welcome"); i++) Thread.sleep(100);
        assertTrue(page.getText().contains("Products tab"));
    }

    @Test(timeout = 60000)
    public void videosTabListsAndPlaysTheSampleVideo() throws Exception {
        VideoPanel panel = new VideoPanel(drive, null);
        assertEquals("sample", panel.videoList.getItems()[0]);
        panel.videoList.setSelectedIndex(0);
        panel.playVideo(drive.getInstallDir() + File.separator + panel.videoFiles[0], false);
        assertNotNull(panel.getPlayer().getVisualComponent());
        panel.stopPlayback();
        panel.refresh();
    }
}
