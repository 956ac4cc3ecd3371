package uk.co.dorderio.vdrive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Starts the program's main window over a copy of the sample install, with the user's messages,
 * questions and inputs answered by the test, and opens modal windows from another thread.
 */
public abstract class WindowTestSupport {

  /**
   * These fields are static and shared by every test class in the JVM, and they are set up only
   * once.
   */
  static Drive drive;
  static MainWindow window;
  static File home;

  /** The program, with its message, question and input windows answered by the test. */
  static class Drive extends VDrive {
    /**
     * Holds every message and question text, in the order shown.
     */
    final List<String> messages = new ArrayList<String>();
    /**
     * This value is returned to every question.
     */
    int answer;
    /**
     * Inputs are polled in order; an empty deque gives the program null.
     */
    final Deque<String> inputs = new ArrayDeque<String>();

    @Override
    public void showMessage(int type, Component parent, String source, String message, String title, Exception error, boolean last) {
      messages.add(message);
    }

    @Override
    public int showConfirm(Component parent, String message, String title, int options) {
      messages.add(message);
      return answer;
    }

    @Override
    public String showInputDialog(String message, String title, String initial, int type, String tip) {
      return inputs.poll();
    }

    /**
     * Gives an empty string when nothing has been shown.
     */
    String lastMessage() {
      return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
  }

  @BeforeClass
  public static void startProgram() throws Exception {
    // A later test class reuses the program already started.
    if (drive != null) return;
    home = Files.createTempDirectory("vdrive").toFile();
    // "install" is resolved from the working directory.
    copy(new File("install").toPath(), home.toPath());
    new File(home, "data/system/temp").mkdirs();
    System.setProperty("vdrive.home", home.getPath());
    // user.home is redirected so that per-user files land under the temporary copy.
    System.setProperty("user.home", new File(home, "home").getPath());
    // The customer database of .ci/run (MariaDB on this machine).
    if (System.getProperty("vdrive.customerdb.password") == null) System.setProperty("vdrive.customerdb.password", "vdrive");
    // The Swing objects are created on the event thread.
    onEdt(() -> {
      drive = new Drive();
      cdview.store.AppContext.getInstance().openDevDatabase();
      window = new MainWindow(drive);
      window.loadSession(drive.isOnline(), drive.getPermissions(), drive.getSelectedGroup(), drive.getOptions(), false);
    });
  }

  /** Copies a folder tree (the tests copy the sample install folder into a temporary one). */
  public static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : (Iterable<Path>)files::iterator) {
        // Files.walk lists a folder before its contents, so each directory exists before its files
        // are copied. Files.copy fails on a file that already exists.
        Path target = to.resolve(from.relativize(file).toString());
        if (Files.isDirectory(file)) Files.createDirectories(target);
        else Files.copy(file, target);
      }
    }
  }

  static void onEdt(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
  }

  /** Runs the call that opens a window on another thread, and waits until a window of the type shows. */
  static <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
    // The thread is a daemon so that a window left open cannot keep the JVM alive.
    Thread thread = new Thread(opener);
    thread.setDaemon(true);
    thread.start();
    return showing(type);
  }

  static <T extends Window> T showing(Class<T> type) throws Exception {
    // Waits up to 200 × 50 ms = 10 s.
    for (int i = 0; i < 200; i++) {
      for (Window shown : Window.getWindows())
        if (type.isInstance(shown) && showing(shown)) {
          // The empty job lets the events the window has queued run before it is returned.
          SwingUtilities.invokeAndWait(() -> {});
          return type.cast(shown);
        }
      Thread.sleep(50);
    }
    throw new AssertionError(type.getSimpleName() + " did not show");
  }

  /** Seen showing under its tree lock, a window has queued its shown event (a question resets its answer there). */
  public static boolean showing(Window window) {
    synchronized (window.getTreeLock()) {
      return window.isShowing();
    }
  }

  /** Clicks the button of the text, later on the event thread (a modal window it opens would block a wait). */
  static void clickLater(Container container, String text) {
    AbstractButton button = button(container, text);
    SwingUtilities.invokeLater(button::doClick);
  }

  static void click(Container container, String text) throws Exception {
    AbstractButton button = button(container, text);
    // This waits for the click to finish, so it suits only buttons that open no modal window.
    onEdt(button::doClick);
  }

  static AbstractButton button(Container container, String text) {
    AbstractButton button = find(container, AbstractButton.class, text);
    if (button == null) throw new AssertionError("No button " + text);
    return button;
  }

  public static <T extends Component> T find(Container container, Class<T> type, String text) {
    for (Component child : container.getComponents()) {
      // With null text, the first component of the type matches. Otherwise only a button with
      // exactly that text matches. The search is depth-first in component order.
      if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container)child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The menu item of the window's menu bar with this text. */
  public static JMenuItem menuItem(MainWindow window, String text) {
    JMenuBar bar = window.getJMenuBar();
    // Null menus and items are skipped.
    for (int m = 0; m < bar.getMenuCount(); m++)
      for (int i = 0; bar.getMenu(m) != null && i < bar.getMenu(m).getItemCount(); i++)
        if (bar.getMenu(m).getItem(i) != null && text.equals(bar.getMenu(m).getItem(i).getText())) return bar.getMenu(m).getItem(i);
    throw new AssertionError("no menu item " + text);
  }

  /** Waits until the window has closed. */
  static void closed(Window shown) throws Exception {
    // Waits up to 100 × 50 ms = 5 s.
    for (int i = 0; i < 100 && shown.isShowing(); i++) Thread.sleep(50);
    if (shown.isShowing()) throw new AssertionError(shown.getClass().getSimpleName() + " is still open");
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }
}
