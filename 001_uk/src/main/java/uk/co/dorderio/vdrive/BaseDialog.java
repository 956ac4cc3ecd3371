package uk.co.dorderio.vdrive;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import core.Closable;
import core.Refreshable;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

/**
 * The base of the program's dialogs: modal over the main window. The main window keeps each
 * dialog up to date through the Refreshable callbacks (applyLayout, applyTheme, onPermissions,
 * setActive); a dialog overrides those it needs.
 */
public abstract class BaseDialog extends JDialog implements Refreshable, Closable {

  private final VDrive drive;
  private final MainWindow mainWindow;

  public BaseDialog(VDrive drive, MainWindow mainWindow) {
    super(mainWindow, true);
    this.drive = drive;
    this.mainWindow = mainWindow;
  }

  public void applyLayout(StateEvent options) {}

  public void applyTheme(StateEvent options) {}

  public void onPermissions(UserRecord user) {}

  public void setActive(boolean online) {}

  public VDrive getDrive() {
    return drive;
  }

  public MainWindow getMainWindow() {
    return mainWindow;
  }

  /**
   * Selects the page and shows the dialog centred on the main window; returns when it is closed.
   */
  public void showWindow(int page) {
    selectPage(page);
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /** Selects the page of the dialog's tabs, when it has tabs with that page. */
  public void selectPage(int page) {
    JTabbedPane tabs = findTabs(getContentPane());
    if (tabs != null && page >= 0 && page < tabs.getTabCount()) tabs.setSelectedIndex(page);
  }

  private static JTabbedPane findTabs(Container container) {
    for (Component component : container.getComponents()) {
      if (component instanceof JTabbedPane) return (JTabbedPane)component;
      if (component instanceof Container) {
        JTabbedPane tabs = findTabs((Container)component);
        if (tabs != null) return tabs;
      }
    }
    return null;
  }

  /** Closes the dialog, which releases showWindow. */
  public void dismiss() {
    setVisible(false);
  }

  @Override
  public boolean canClose(boolean inform) {
    return true;
  }
}
