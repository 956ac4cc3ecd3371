package core;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JFrame;

import uk.co.dorderio.vdrive.core.UserSession;

/**
 * The base of the program's main frame.
 */
public abstract class AppFrame extends JFrame implements UserSession, AppWindow {

  private final AppContext context;
  /** The child windows kept by the frame (named so as not to hide Window.getWindows()). */
  private final ArrayList childWindows = new ArrayList();

  public AppFrame(AppContext context) {
    this.context = context;
  }

  public AppContext getContext() {
    return context;
  }

  /**
   * Returns the frame's own list, so a caller's additions and removals change the frame's list
   * directly.
   */
  public final ArrayList getChildWindows() {
    return childWindows;
  }

  /**
   * The visible modal dialog owned by this frame, or null when there is none.
   */
  public final Window getModalWindow() {
    // Only a dialog that is both modal and showing counts. The first one found among the owned
    // windows is returned, so a hidden modal dialog is ignored.
    for (Window window : getOwnedWindows())
      if (window instanceof Dialog && ((Dialog)window).isModal() && window.isVisible()) return window;
    return null;
  }
}
