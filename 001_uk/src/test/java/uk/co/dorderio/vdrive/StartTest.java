/*
 * Starts the whole program through VDrive.main on a copy of the sample install folder, then checks
 * its main window's tabs and menus, logging out and back in, the terms of trade, full screen, the
 * conversion tool and the exit. The program starts once, on a daemon thread in @BeforeClass, and
 * every test shares the static window it opens. NAME_ASCENDING runs the tests a_ to z_, so each
 * one sees the state the earlier ones leave: d_ signs the admin back in, and z_ must come last
 * because it exits. Menu items are clicked on the event thread while the test thread polls and
 * disposes any dialog they raise, so modal messages never block a test.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The program as it starts: VDrive.main over a copy of the sample install folder (001_uk/install),
 * then its main window's tabs and menus, the terms of trade and the exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    /**
     * Static and created by hand rather than used as a rule, because it must last through every
     * test; start() creates it and cleanUp() deletes it.
     */
    private static final TemporaryFolder home = new TemporaryFolder();
    /**
     * Set by the polling loop in start(); null until VDrive.getMainWindow returns a window.
     */
    private static MainWindow window;

    @BeforeClass
    public static void start() throws Exception {
        home.create();
        // Copies the sample install, read relative to the working directory, into the temporary
        // root.
        WindowTestSupport.copy(new File("install").toPath(), home.getRoot().toPath());
        // A kept divider position of the Products tab; the others hold none.
        Files.write(home.getRoot().toPath().resolve("data/system/windows.xml"), "<settings><productDividerProductSelection>320</productDividerProductSelection></settings>".getBytes("UTF-8"));
        // The home path is given with a trailing separator.
        System.setProperty("vdrive.home", home.getRoot().getPath() + File.separator);
        System.setProperty("user.home", home.getRoot().getPath());
        Thread main = new Thread(() -> VDrive.main(new String[0]));
        // A daemon thread, so a main that never returns does not keep the JVM alive after the
        // tests.
        main.setDaemon(true);
        main.start();
        // Messages the start-up shows (e.g. an expired account) are closed as they come.
        for (int i = 0; i < 600 && (window == null || !window.isVisible()); i++) {
            // Up to 600 rounds of 100 ms, about a minute; each round first disposes showing
            // dialogs, so a start-up message cannot block the window from appearing.
            closeDialogs();
            window = VDrive.getMainWindow();
            Thread.sleep(100);
        }
        assertTrue("the main window is shown", window != null && window.isVisible());
        // An empty task run with invokeAndWait returns only after the events queued before it, so
        // the tests begin after the pending layout.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterClass
    public static void cleanUp() {
        home.delete();
    }

    private static void closeDialogs() {
        // Disposes every showing JDialog, whatever its owner.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) w.dispose();
    }

    private static JMenuItem item(String text) {
        return WindowTestSupport.menuItem(window, text);
    }

    private static List<String> tabs() {
        List<String> titles = new ArrayList<String>();
        // Tab titles in their order on the pane.
        for (int i = 0; i < window.tabbedPane.getTabCount(); i++) titles.add(window.tabbedPane.getTitleAt(i));
        return titles;
    }

    /** Clicks the menu item; a message or question it shows is closed, and System.exit (stopped in the exit test) ends the click. */
    private static void click(String text) throws Exception {
        // Set in finally so a click that ends in System.exit's SecurityException still counts as
        // done.
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // invokeLater rather than invokeAndWait: a modal dialog would hold doClick, and this
        // thread has to keep polling and closing dialogs so the click can return.
        SwingUtilities.invokeLater(() -> {
            try {
                item(text).doClick();
            } catch (SecurityException e) {
                // System.exit
            } finally {
                done.set(true);
            }
        });
        // Waits up to 600 rounds of 50 ms, about 30 seconds.
        for (int i = 0; i < 600 && !done.get(); i++) {
            Thread.sleep(50);
            closeDialogs();
        }
        assertTrue(text + " has run", done.get());
    }

    @Test
    public void a_startShowsEveryTabOfTheSignedInAdmin() throws Exception {
        // The admin is signed in after start-up; the check gives null if the window's context is
        // not a VDrive.
        assertEquals("Admin", window.getContext() instanceof VDrive ? ((VDrive)window.getContext()).getPermissions().getName() : null);
        assertEquals(java.util.Arrays.asList("Welcome", "Products", "Offers", "Orders", "Back Orders", "Barcode Entry", "Videos", "Labels"), tabs());
        assertEquals("Welcome", window.selectedTabTitle());
        // The hidden Products tab's resize keeps the stored divider position.
        assertEquals(320, ((VDrive)window.getContext()).getSettings().getInt("productDividerProductSelection"));
        assertTrue(item("Log Out").isVisible());
        assertFalse(item("Login...").isVisible());
        assertTrue(item("Manage Users...").isVisible());
        assertTrue("outside rep mode", item("Register/Activate...").isVisible());
        for (Window w : Window.getWindows())
            if (w instanceof SplashFrame) {
                // Waits up to 100 rounds of 50 ms for each splash frame to stop being displayable.
                for (int i = 0; i < 100 && w.isDisplayable(); i++) Thread.sleep(50);
                assertFalse("the splash is gone", w.isDisplayable());
            }
    }

    @Test
    public void b_viewMenuSelectsTheTabAndTheFileMenuFollowsIt() throws Exception {
        click("Orders Tab");
        assertEquals("Orders", window.selectedTabTitle());
        assertTrue(item("New").isVisible());
        assertTrue(item("Delete Old Orders...").isVisible());
        // Demo mode: the toolbar's Print button follows Print... (setOnlineMode).
        assertFalse(item("Print...").isEnabled());
        // Counts disabled toolbar buttons whose tooltip is "Print order..."; exactly one is
        // expected.
        int disabled = 0;
        for (Component button : WindowTestSupport.find(window.getOrdersWindow(), javax.swing.JToolBar.class, null).getComponents())
            if ("Print order...".equals(((javax.swing.JComponent)button).getToolTipText()) && !button.isEnabled()) disabled++;
        assertEquals(1, disabled);
        click("Products Tab");
        SwingUtilities.invokeAndWait(() -> { }); // the tab's layout, queued by the click
        assertEquals("Products", window.selectedTabTitle());
        // The product's picture pane takes a share of the height, not a 5 px strip.
        javax.swing.JSplitPane product = (javax.swing.JSplitPane)((javax.swing.JSplitPane)window.getProductsWindow().getComponent(0)).getRightComponent();
        // The picture pane must be taller than a quarter of its split pane.
        assertTrue("picture pane " + product.getTopComponent().getHeight() + " of " + product.getHeight(), product.getTopComponent().getHeight() > product.getHeight() / 4);
        // The divider kept in the windows.xml that start() wrote.
        assertEquals(320, ((javax.swing.JSplitPane)((javax.swing.JSplitPane)product.getParent()).getLeftComponent()).getDividerLocation());
        // With no main divider kept, the search row's four controls are all in view.
        java.awt.Container search = window.getProductsWindow().searchField.getParent();
        // Each control's bounds must lie inside the search row's own size.
        for (Component control : search.getComponents())
            assertTrue(control + " in " + search.getSize(), new java.awt.Rectangle(search.getSize()).contains(control.getBounds()));
        // The File menu's New item is hidden once the Products tab is selected.
        assertFalse(item("New").isVisible());
    }

    @Test
    public void c_fileNewAddsAnOrder() throws Exception {
        click("Orders Tab");
        // Counts orders before the click so the test holds whatever orders earlier tests left.
        int orders = window.getOrdersWindow().getOrders().size();
        click("New");
        assertEquals(orders + 1, window.getOrdersWindow().getOrders().size());
    }

    @Test
    public void d_logOutLeavesTheGuestMenusAndTabs() throws Exception {
        click("Log Out");
        // After logging out, the guest has no Orders tab and no user menus.
        assertEquals("Logout - Guest", ((VDrive)window.getContext()).getPermissions().getName());
        assertFalse(item("Log Out").isVisible());
        assertTrue(item("Login...").isVisible());
        assertFalse(item("Manage Users...").isVisible());
        assertFalse(tabs().contains("Orders"));
        assertFalse(item("Orders Tab").isVisible());
        ((VDrive)window.getContext()).getUserManager().checkLogin(window, "admin", new char[0]);
        // updateForUser is called on the event thread so the Orders tab is back for the tests
        // after this one.
        SwingUtilities.invokeAndWait(() -> window.updateForUser(((VDrive)window.getContext()).getPermissions()));
        assertTrue(tabs().contains("Orders"));
    }

    @Test
    public void e_acceptingTheTermsIsRecorded() throws Exception {
        // The terms date is the first day of the validity period's terms month and year.
        GregorianCalendar terms = new GregorianCalendar(VDrive.getValidityPeriod().getTermsYear(), VDrive.getValidityPeriod().getTermsMonth(), 1);
        assertFalse(new TermsAcceptance(terms).getAccepted());
        SwingUtilities.invokeAndWait(() -> {
            TermsDialog dialog = window.getTermsWindow();
            assertFalse("Accept waits for the end of the terms", dialog.acceptButton.isEnabled());
            // The button is enabled by hand, since it waits for the end of the terms.
            dialog.acceptButton.setEnabled(true);
            dialog.acceptButton.doClick();
        });
        // Acceptance is written to ta.dat in DATA_DIR.
        assertTrue(new File(VDriveOptions.DATA_DIR, "ta.dat").isFile());
        assertTrue(new TermsAcceptance(terms).getAccepted());
    }

    @Test
    public void f_fullScreenAndBack() throws Exception {
        // Clicking twice toggles full screen on and back off; the window must still be visible
        // after the second click.
        click("View in Full Screen");
        assertTrue(window.isUndecorated());
        assertTrue(item("View in Full Screen").isSelected());
        click("View in Full Screen");
        assertFalse(window.isUndecorated());
        assertFalse(item("View in Full Screen").isSelected());
        assertTrue(window.isVisible());
    }

    @Test
    public void g_conversionToolOpensWithItsStoredBounds() throws Exception {
        click("Conversion Tool...");
        // Looks for a showing conversion tool and compares its width with the stored
        // conversionWindowWidth; the test fails if none is showing.
        for (Window w : Window.getWindows())
            if (w instanceof conversion.ConversionTool && w.isShowing()) {
                assertEquals(((VDrive)window.getContext()).getSettings().getInt("conversionWindowWidth"), w.getWidth());
                return;
            }
        fail("the conversion tool is shown");
    }

    @Test
    public void z_exitSavesWindowsOptionsAndPrices() throws Exception {
        File windows = new File(VDriveOptions.SYSTEM_FOLDER, "windows.xml");
        // Deleted first so its presence afterwards shows that the exit wrote it.
        windows.delete();
        ((VDrive)window.getContext()).getOverridePrices()[1] = 2.5;
        // Column widths: the orders table is laid out by its keys (Notes 0 = hidden); a user's widths are kept at exit.
        javax.swing.table.TableColumnModel columns = window.getOrdersWindow().getSelectedTab().getTable().getColumnModel();
        // Defaults before the widths are changed on the event thread below.
        assertEquals(70, columns.getColumn(3).getPreferredWidth());
        assertEquals(0, columns.getColumn(30).getMaxWidth());
        SwingUtilities.invokeAndWait(() -> {
            columns.getColumn(3).setPreferredWidth(111);
            WindowTestSupport.find(window.getBackOrdersWindow(), javax.swing.JTable.class, null).getColumnModel().getColumn(2).setPreferredWidth(95);
            window.getOffersWindow().productTable.getTable().getColumnModel().getColumn(3).setPreferredWidth(112);
        });
        // The Offers tab: its details show whole with no divider kept, and its moved dividers are kept at exit.
        click("Offers Tab");
        OfferListView offers = window.getOffersWindow();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(offers.detailArea.getVisibleRect().height >= 4 * offers.detailArea.getFontMetrics(offers.detailArea.getFont()).getHeight());
            ((javax.swing.JSplitPane)offers.getComponent(0)).setDividerLocation(300);
            ((javax.swing.JSplitPane)offers.productTable.getParent()).setDividerLocation(400);
        });
        // The current security manager, put back in finally so later code can exit normally.
        SecurityManager none = System.getSecurityManager();
        // -1 until checkExit runs, so 0 afterwards shows that exit was called with status 0.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Stops the exit; click() catches this exception and still marks the click done.
                throw new SecurityException("exit");
            }
        });
        try {
            click("Exit");
        } finally {
            System.setSecurityManager(none);
        }
        assertEquals(0, status[0]);
        assertTrue(windows.isFile());
        String settings = new String(Files.readAllBytes(windows.toPath()), "UTF-8");
        assertTrue(settings.contains("mainWindowWidth"));
        // Checks that the widths set above were saved under each table's column keys.
        assertTrue(settings, settings.contains("<ordersColumnCode>111<") && settings.contains("<backOrdersColumnOurOrderRef>95<"));
        assertTrue(settings, settings.contains("<offersColumnCode>112<"));
        // The two moved Offers dividers are saved, and the Products divider from start() is kept.
        assertTrue(settings, settings.contains("<offersDividerOffers>300<") && settings.contains("<offersDividerOffer>400<") && settings.contains("<productDividerProductSelection>320<"));
        assertTrue(new File(VDriveOptions.DATA_DIR, "options.xml").isFile());
        // The override price set at index 1 is saved, so price.csv starts with "1,".
        assertTrue(new String(Files.readAllBytes(new File(VDriveOptions.SYSTEM_FOLDER, "price.csv").toPath()), "UTF-8").startsWith("1,"));
    }
}
