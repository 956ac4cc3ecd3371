package core;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import conversion.ConversionTool;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.VDriveOptions;

/**
 * The help window: shows an HTML page of the install folder (data/help/...) and follows its links.
 */
public class HelpWindow extends JFrame {

  private final VDrive drive;
  final JEditorPane pane = new JEditorPane();

  public HelpWindow(VDrive drive, MainWindow mainWindow) {
    this.drive = drive;
    setTitle("Help");
    // Hiding rather than disposing keeps the window and its last page for the next showPage.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    pane.setEditable(false);
    pane.addHyperlinkListener(e -> {
      // Only a click on a link is followed. The ENTERED and EXITED events of hovering over a link
      // are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) show(e.getURL());
    });
    getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
    // The main window restores the helpWindow* bounds; they are stored when the window closes.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Bounds are stored only when the user closes the window; hiding it in any other way does
        // not store them.
        ConversionTool.storeBounds(drive, HelpWindow.this, "helpWindow");
      }
    });
  }

  /** Shows the page, given relative to the install folder, and brings the window to the front. */
  public void showPage(String path) {
    try {
      // A path that cannot become a URL is reported here, and a page that fails to load is
      // reported by show. Either way, the window is still made visible below.
      show(new File(VDriveOptions.installPath, path).toURI().toURL());
    } catch (IOException e) {
      drive.showMessage(JOptionPane.ERROR_MESSAGE, this, getClass().getName(), "Cannot show help page " + path + ".\n\n" + e.getMessage(), "Help", e, false);
    }
    setVisible(true);
    toFront();
  }

  private void show(java.net.URL page) {
    try {
      pane.setPage(page);
    } catch (IOException e) {
      drive.showMessage(JOptionPane.ERROR_MESSAGE, this, getClass().getName(), "Cannot show help page " + page + ".\n\n" + e.getMessage(), "Help", e, false);
    }
  }
}
