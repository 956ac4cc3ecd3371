package uk.co.dorderio.vdrive;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import uk.co.dorderio.vdrive.core.DriveController;
import core.DriveHost;
import uk.co.dorderio.vdrive.core.UserSession;

/**
 * Handles global AWT events, applying the page and product chosen by a background browse thread to the session.
 */
public final class DriveEventHandler extends DriveController {

  /**
   * Replaced only through setWatcher, which interrupts the old thread before starting the new one.
   */
  private RandomBrowseThread watcher;

  /**
   * Creates a new instance of this class.
   *
   * @param drive A reference to the VDrive application object.
   * @param session A reference to an instance of the MainWindow class that represents this drive.
   */
  public DriveEventHandler(DriveHost drive, UserSession session) {
    super(drive, session);
    // The thread starts here, during construction. The casts require drive to be a VDrive and
    // session to be a MainWindow, or this throws ClassCastException.
    setWatcher(new RandomBrowseThread((VDrive)super.getDrive(), (MainWindow)super.getSession(), this));
  }

  /**
   * Gets a reference to the background thread used by this object.
   *
   * @return A reference to an instance of the RandomBrowseThread object.
   */
  public final RandomBrowseThread getWatcher() {
    return this.watcher;
  }

  /**
   * Stops the background thread used by this object, then sets and starts its replacement.
   *
   * @param value A reference to an instance of the RandomBrowseThread object.
   */
  public final synchronized void setWatcher(RandomBrowseThread value) {
    // Interrupting the old thread before the field is reassigned means at most one started thread
    // is held here. On the first call the field is null, so the thread is only started.
    if (this.watcher != null) this.watcher.interrupt();
    this.watcher = value;
    // Every value passed in is started, so callers pass a newly created thread each time.
    this.watcher.start();
  }

  /**
   * Applies the page and product chosen by the background thread to the session, consuming the key event that
   * caused a change, and restarts the thread if it is still running.
   *
   * @param source The source object that represents the event.
   */
  @Override
  public final void eventDispatched(AWTEvent source) {
    // The thread is interrupted before its chosen page and index are read. The restart below
    // depends on whether it still reports running after this.
    if (this.watcher.getRunning()) this.watcher.interrupt();

    boolean applied = false;

    String page = this.watcher.getCurrentPage();
    // An empty page means no page was chosen. Reselecting the tab that is already shown does not
    // count as a change.
    if ((!page.equals("")) && (!page.equals(((MainWindow)super.getSession()).selectedTabTitle()))) {
      ((MainWindow)super.getSession()).selectTab(page);
      applied = true;
    }

    // A negative index means no product was chosen.
    int index = this.watcher.getSelectedIndex();
    // Both operands are always evaluated
    if ((index >= 0) & (index != ((MainWindow)super.getSession()).getProductsWindow().getSelection().getIndex())) {
      ((MainWindow)super.getSession()).getProductsWindow().setProduct(index);
      applied = true;
    }

    // Only a key event is consumed, and only when a tab or product actually changed. All other
    // events pass through untouched.
    if ((applied) && (source instanceof KeyEvent)) {
      ((KeyEvent)source).consume();
    }

    // setWatcher interrupts the current thread again before starting its replacement.
    if (this.watcher.getRunning()) setWatcher(new RandomBrowseThread((VDrive)super.getDrive(), (MainWindow)super.getSession(), this));
  }

  /**
   * Gets a reference the VDrive application.
   *
   * @return A reference to the VDrive application object.
   */
  @Override
  public final DriveHost getDrive() {
    return super.getDrive();
  }

  /**
   * Gets a reference to the session that is hosting the UI.
   *
   * @return A reference to the session that is hosting the UI.
   */
  @Override
  public final UserSession getSession() {
    return super.getSession();
  }
}
