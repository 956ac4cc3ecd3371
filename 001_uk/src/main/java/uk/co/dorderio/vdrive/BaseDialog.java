package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import core.Closable;
import core.Refreshable;

/**
 * The base of the program's dialogs: modal over the main window. The main window keeps each
 * dialog up to date through the Refreshable callbacks (applyLayout, applyTheme, onPermissions,
 * setActive); a dialog overrides those it needs.
 */
public abstract class BaseDialog extends JDialog implements Refreshable, Closable {

  private final VDrive drive;
  private final MainWindow mainWindow;

  public BaseDialog(VDrive drive, MainWindow mainWindow) {
    // true makes the dialog modal, so setVisible(true) in showWindow blocks until dismiss hides
    // it.
    super(mainWindow, true);
    this.drive = drive;
    this.mainWindow = mainWindow;
  }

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
    // Placed before setVisible because that call does not return until the dialog is closed.
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /** Selects the page of the dialog's tabs, when it has tabs with that page. */
  public void selectPage(int page) {
    JTabbedPane tabs = findTabs(getContentPane());
    // No tabs, or a page out of range (negative included), leaves the current selection.
    if (tabs != null && page >= 0 && page < tabs.getTabCount()) tabs.setSelectedIndex(page);
  }

  /**
   * Depth-first: the first JTabbedPane met is used, and tabs nested inside it are not searched.
   */
  private static JTabbedPane findTabs(Container container) {
    for (Component component : container.getComponents()) {
      if (component instanceof JTabbedPane) return (JTabbedPane)component;
      // Every Swing component is a Container, so the search descends into all of them.
      if (component instanceof Container) {
        JTabbedPane tabs = findTabs((Container)component);
        if (tabs != null) return tabs;
      }
    }
    return null;
  }

  /**
   * Lays out a form: each label beside its field, above OK and Cancel at the right. OK, the
   * default button, runs the action; Cancel closes the dialog.
   */
  protected void layOutForm(JButton okButton, Runnable action, String[] labels, JComponent... fields) {
    // fields must have at least labels.length entries; extras are not shown, and fewer throw
    // ArrayIndexOutOfBoundsException.
    JPanel form = new JPanel(new GridLayout(labels.length, 2, 4, 4));
    form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    for (int i = 0; i < labels.length; i++) {
      form.add(new JLabel(labels[i]));
      form.add(fields[i]);
    }
    getContentPane().add(form, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancelButton = new JButton("Cancel");
    // OK does not close the dialog; the action must call dismiss when it succeeds.
    okButton.addActionListener(e -> action.run());
    cancelButton.addActionListener(e -> dismiss());
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Enter in any field presses OK.
    getRootPane().setDefaultButton(okButton);
    pack();
  }

  /** Closes the dialog, which releases showWindow. */
  public void dismiss() {
    setVisible(false);
  }
}
