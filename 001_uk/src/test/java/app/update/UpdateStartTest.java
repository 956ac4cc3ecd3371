package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubhost.UpdateListing;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.WelcomePanel;
import uk.co.dorderio.vdrive.WindowTestSupport;

/**
 * The start-up update check as the program starts (VDrive.main). Updates are never offered on
 * Linux, so UpdateManager is loaded as on Windows (it reads os.name once, when it loads). The period
 * ends within 60 hours and the server holds the next one: Yes to the early update backs up the
 * period's data, fetches the served data, and the updater (003's action, through AppLauncher) puts
 * it, with the period's media, in the install folder; then the Update menu's Update Now..., Rollback
 * and Update Program..., and the next start in rollback mode.
 */
public class UpdateStartTest {

    @Test
    public void yesToTheEarlyUpdateInstallsTheServedData() throws Exception {
        // UpdateManager reads os.name once, when it loads. Windows is faked only for that load.
        // This has no effect if an earlier test in this JVM already loaded the class.
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        Class.forName(UpdateManager.class.getName());
        System.setProperty("os.name", os);
        File home = Files.createTempDirectory("vdrive-home").toFile();
        // Starts from a copy of the sample install, so the test never writes to install itself.
        WindowTestSupport.copy(new File("install").toPath(), home.toPath());
        System.setProperty("vdrive.home", home.getPath());
        System.setProperty("user.home", home.getPath());
        try (UpdateServers servers = new UpdateServers()) {
            // the period ends in two days; rollback is switched on
            GregorianCalendar end = new GregorianCalendar();
            end.add(GregorianCalendar.DAY_OF_MONTH, 2);
            // toMonth is GregorianCalendar's MONTH, which counts from 0.
            String valid = "<valid><toYear>" + end.get(GregorianCalendar.YEAR) + "</toYear><toMonth>" + end.get(GregorianCalendar.MONTH)
                    + "</toMonth><toDay>" + end.get(GregorianCalendar.DAY_OF_MONTH) + "</toDay><toHour>0</toHour><toMinute>0</toMinute><toSecond>0</toSecond>"
                    + "<options.json>{\"enableUpdater\":\"true\",\"enableRollback\":\"true\"}</options.json></valid>";
            Files.write(new File(home, "data/system/valid.xml").toPath(), valid.getBytes(StandardCharsets.UTF_8));
            // The served data is valid from one day after the period ends, three days from now.
            end.add(GregorianCalendar.DAY_OF_MONTH, 1);
            validFrom = FormatUtils.formatDateTime(end.getTime());
            servers.put("products/p1.jpg", "image");
            servers.put("data/system/welcome.html", "<html><body>The next period</body></html>");
            serve(servers, "offers of the next period");
            // A daemon thread, so a start that blocks cannot keep the JVM alive.
            Thread main = new Thread(() -> VDrive.main(new String[0]));
            main.setDaemon(true);
            main.start();
            File offers = new File(home, "data/system/offer.dat");
            // waitFor answers Yes on every pass, which accepts the early-update question.
            waitFor(offers, "offers of the next period");
            // the period's media come with its data, into data/products, which the sample lacks
            waitFor(new File(home, "data/products/p1.jpg"), "image");

            // Update, Update Now... fetches what the server holds now
            serve(servers, "offers corrected");
            SwingUtilities.invokeLater(item("Update Now...")::doClick);
            waitFor(offers, "offers corrected");
            // once applied, its ops file keeps the version lines for the next start
            File ops = new File(cdview.store.CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "opsFile"));
            waitFor(ops, "dataVer\t2026-12-01 00:00:00\nmediaVer\t2026-12-01 00:00:00\n");
            // A fixed time of 1,500,000,000,000 ms shows whether any later updater launch rewrites
            // this file.
            ops.setLastModified(1500000000000L);

            // the update backed up the period's data: Update, Rollback... switches to it for the next start
            JMenuItem rollback = item("Rollback to Current Period...");
            assertTrue(rollback.isVisible());
            SwingUtilities.invokeAndWait(rollback::doClick);
            assertEquals("true", cdview.store.CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "rollback"));
            // its updater launch runs no ops file of its own, and none left over from the last launch
            assertEquals(1500000000000L, ops.lastModified());

            // Update, Update Program... hands over to the installer without an error
            SwingUtilities.invokeLater(item("Update Program...")::doClick);
            // Gives the click time to run, then the empty invokeAndWait waits for events already
            // queued before dialogs are checked.
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows())
                assertFalse(w instanceof JDialog && w.isShowing() && WindowTestSupport.find((JDialog)w, JOptionPane.class, null) != null);

            // the next start is in rollback mode: the Welcome tab shows the current period's page
            MainWindow updated = VDrive.getMainWindow();
            new Thread(() -> VDrive.main(new String[0])).start();
            // Waits up to 300 × 100 ms = 30 s for a new main window whose page is not empty.
            for (int i = 0; i < 300 && (VDrive.getMainWindow() == updated || page().isEmpty()); i++)
                Thread.sleep(100);
            assertTrue(page(), page().contains("Browse the catalogue"));
        }
    }

    /** The text of the Welcome tab's page, empty while there is none. */
    private static String page() throws Exception {
        MainWindow window = VDrive.getMainWindow();
        WelcomePanel welcome = window == null ? null : WindowTestSupport.find(window, WelcomePanel.class, null);
        JEditorPane pane = welcome == null ? null : WindowTestSupport.find(welcome, JEditorPane.class, null);
        return pane == null ? "" : pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
    }

    /**
     * Set by the test before serve first reads it, and used only in the data listing.
     */
    private static String validFrom;

    private static void serve(UpdateServers servers, String offers) throws Exception {
        servers.put("data/system/offer.dat", offers);
        // Both listings carry the version 2026-12-01. Only the data listing is given validFrom.
        UpdateListing.write(new File(servers.served, "data"), new File(servers.served, "data.json"), "2026-12-01 00:00:00", validFrom);
        UpdateListing.write(new File(servers.served, "products"), new File(servers.served, "products.json"), "2026-12-01 00:00:00", null);
    }

    private static void waitFor(File file, String text) throws Exception {
        // Up to 600 passes of 100 ms = 60 s, pressing Yes on each pass.
        for (int i = 0; i < 600 && !(file.exists() && read(file).equals(text)); i++) {
            answerYes();
            Thread.sleep(100);
        }
        assertEquals(text, read(file));
    }

    private static JMenuItem item(String text) {
        return WindowTestSupport.menuItem(VDrive.getMainWindow(), text);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Presses Yes (or OK) in the program's questions and messages. */
    private static void answerYes() throws Exception {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && WindowTestSupport.showing(w) && WindowTestSupport.find((JDialog)w, JOptionPane.class, null) != null) {
                AbstractButton button = WindowTestSupport.find((JDialog)w, AbstractButton.class, "Yes");
                AbstractButton yes = button != null ? button : WindowTestSupport.find((JDialog)w, AbstractButton.class, "OK");
                // The click is posted to the event thread instead of being run here.
                if (yes != null) SwingUtilities.invokeLater(yes::doClick);
            }
    }
}
