/*
 * Builds the About window: a tabbed dialog with a version label and two HTML pages read from the
 * install folder, closed by its Close button. showWindow() and showAbout() both open the first tab
 * through BaseDialog.showWindow, which selects the page and, the dialog being modal, returns only
 * once it is dismissed.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;


/**
 * Help, About..., Licence Agreement... and Terms of Trade...: one window with the three pages, in
 * that order, so showWindow(1) shows the licence and showWindow(2) the terms.
 */
public class AboutDialog extends BaseDialog {

  public AboutDialog(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);
    setTitle(VDrive.APP_NAME);
    JTabbedPane pages = new JTabbedPane();
    JLabel about = new JLabel("<html><center>Northwind Wholesale " + VDrive.VERSION + " - " + VDrive.getEdition() + "</center></html>", SwingConstants.CENTER);
    pages.addTab("About", about);
    // The order of addTab fixes the indexes given to showWindow: 0 About, 1 licence, 2 terms.
    pages.addTab("Licence Agreement", page("data/system/licence.html"));
    pages.addTab("Terms of Trade", page("data/system/terms.html"));
    getContentPane().add(pages, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton closeButton = new JButton("Close");
    // dismiss hides the dialog, which lets the modal showWindow call return.
    closeButton.addActionListener(e -> dismiss());
    buttons.add(closeButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(new Dimension(600, 450));
  }

  // An HTML page of the install folder.
  private static JScrollPane page(String path) {
    JEditorPane pane = new JEditorPane();
    pane.setEditable(false);
    try {
      // The path resolves under VDriveOptions.installPath; a read failure shows the error text in
      // the pane rather than stopping the dialog.
      pane.setPage(new File(VDriveOptions.installPath, path).toURI().toURL());
    } catch (IOException e) {
      pane.setText("Cannot read " + path + ": " + e.getMessage());
    }
    return new JScrollPane(pane);
  }

  public final void showWindow() {
    showWindow(0);
  }

  public final void showAbout() {
    showWindow(0);
  }
}
