package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * An HTML pane: shows a page of the web or of the install folder, following its links when asked to.
 */
@SuppressWarnings("serial")
public class HtmlBrowserPane extends JPanel {

  private final VDrive drive;
  private final JEditorPane pane = new JEditorPane();
  private final JScrollPane scrollPane = new JScrollPane(pane);

  /**
   * @param page the first page, or null
   * @param followLinks whether a clicked link opens in the pane
   * @param editable whether the page can be edited
   */
  public HtmlBrowserPane(VDrive drive, MainWindow mainWindow, URL page, boolean followLinks, boolean editable) {
    super(new BorderLayout());
    this.drive = drive;
    pane.setContentType("text/html");
    pane.setEditable(editable);
    if (followLinks) {
      pane.addHyperlinkListener(e -> {
        // Only clicks count, not hovering; a link without a URL is ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) load(e.getURL());
      });
    }
    add(scrollPane, BorderLayout.CENTER);
    // load is final, so a subclass cannot change what the constructor calls here.
    if (page != null) load(page);
  }

  /**
   * The same as the other constructor, with the first two arguments swapped.
   */
  public HtmlBrowserPane(MainWindow mainWindow, VDrive drive, URL page, boolean followLinks, boolean editable) {
    this(drive, mainWindow, page, followLinks, editable);
  }

  public final void load(URL page) {
    try {
      pane.setPage(page);
    } catch (IOException e) {
      // A page that fails to load is replaced by a message naming it.
      pane.setText("<html><body>" + page + " cannot be shown.</body></html>");
    }
  }

  /** Shows a page of the install folder (a path relative to it) or an absolute path. */
  public final void loadPath(String path) {
    File file = new File(path);
    // Relative paths resolve against the install folder, not the working directory.
    if (!file.isAbsolute()) file = new File(drive.getInstallDir(), path);
    try {
      load(file.toURI().toURL());
    } catch (IOException e) {
      // Reached only when the path cannot form a URL; load deals with its own errors.
      pane.setText("");
    }
  }

  public final void loadPage(String path) {
    loadPath(path);
  }

  public final JScrollPane getScrollPane() {
    return scrollPane;
  }

  /** The page is the same for every user. */
  public final void applyPermissions(UserPermissions permissions) {
  }

  public final boolean onClose(boolean closing) {
    // Nothing is kept, so closing is always allowed.
    return true;
  }
}
