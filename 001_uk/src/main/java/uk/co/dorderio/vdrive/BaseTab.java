package uk.co.dorderio.vdrive;

import javax.swing.JPanel;

import core.Closable;
import core.Refreshable;

/**
 * The base of the main window's tabs. The main window keeps each tab up to date through the
 * Refreshable callbacks (applyLayout, applyTheme, onPermissions, setActive), applySettings for a
 * new account, and asks canClose before the program closes.
 */
public abstract class BaseTab extends JPanel implements Refreshable, Closable {

  private final VDrive drive;
  private final MainWindow mainWindow;

  /**
   * Both are final and set before any subclass code runs, so a subclass constructor may call
   * getDrive after super.
   */
  public BaseTab(VDrive drive, MainWindow mainWindow) {
    this.drive = drive;
    this.mainWindow = mainWindow;
  }

  public VDrive getDrive() {
    return drive;
  }

  public MainWindow getMainWindow() {
    return mainWindow;
  }

  /** The selected account has changed. */
  public abstract void applySettings(ProductGroup account);

  /** Rep mode is shown by the main window alone; no tab changes with it. */
  public void setRepMode(boolean enable) {
  }
}
