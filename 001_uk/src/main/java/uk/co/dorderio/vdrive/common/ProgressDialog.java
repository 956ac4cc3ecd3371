package uk.co.dorderio.vdrive.common;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import core.DriveHost;
import core.ExportProgress;
import uk.co.dorderio.vdrive.core.UserSession;

/**
 * The modal progress dialog of a task that runs on its own thread: a status line, two progress
 * bars and a Cancel button. The task starts its thread, then calls display, which blocks until
 * the thread calls finish.
 */
public class ProgressDialog extends JDialog implements ExportProgress {

  private final DriveHost drive;
  private final String[] modeNames;
  private final JLabel statusLabel = new JLabel(" ");
  private final JLabel primaryLabel = new JLabel(" ");
  private final JLabel secondaryLabel = new JLabel(" ");
  private final JProgressBar primaryBar = new JProgressBar();
  private final JProgressBar secondaryBar = new JProgressBar();
  private final JButton cancelButton = new JButton("Cancel");
  private volatile boolean cancelled;
  /** Runs shown and runs finished; a dialog may be reused, one run after another. */
  private int displays;
  private int finishes;
  private volatile String status = "";

  /**
   * @param status the first status line
   * @param primaryText the caption of the first bar, also the first mode name
   * @param secondaryText the caption of the second bar, also the second mode name
   * @param cancelText the text of the Cancel button; "" keeps "Cancel"
   */
  public ProgressDialog(DriveHost drive, UserSession session, String title, String status, String primaryText, String secondaryText, String cancelText) {
    // The owner is the session only when the session is a window; otherwise the dialog has no
    // owner and is centred on the screen.
    super(session instanceof Window ? (Window)session : null, title, ModalityType.APPLICATION_MODAL);
    this.drive = drive;
    this.modeNames = new String[] {primaryText, secondaryText};
    // The close box does nothing, so the dialog only goes away through finish, and display is
    // never released while the task still runs.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setStatus(status);
    primaryLabel.setText(primaryText.length() == 0 ? " " : primaryText);
    secondaryLabel.setText(secondaryText.length() == 0 ? " " : secondaryText);
    if (cancelText.length() > 0) cancelButton.setText(cancelText);
    primaryBar.setStringPainted(true);
    secondaryBar.setStringPainted(true);
    // Cancel only raises the flag. The task must poll isCancelled and call finish itself; until
    // then the dialog stays open.
    cancelButton.addActionListener((ActionEvent e) -> {
      cancelled = true;
      setStatus("Cancelling...");
      cancelButton.setEnabled(false);
    });
    JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    panel.add(statusLabel);
    panel.add(primaryLabel);
    panel.add(primaryBar);
    panel.add(secondaryLabel);
    panel.add(secondaryBar);
    JPanel buttons = new JPanel();
    buttons.add(cancelButton);
    panel.add(buttons);
    setContentPane(panel);
    setSize(400, 230);
    // finish may run before the dialog is on screen: it is then closed as soon as it shows.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        // Covers a finish that ran while the dialog was not yet on screen.
        if (isFinished()) close();
      }
    });
  }

  public DriveHost getDrive() {
    return drive;
  }

  /**
   * Shows the dialog centred on its owner. With mode 0 it returns at once; with any other mode it
   * is modal and returns when the task calls finish (at once if it has already finished).
   */
  public final void display(int mode) {
    // Counting runs lets finish come first. With finish called before display, finishes is 1,
    // displays becomes 1, and display returns without showing.
    synchronized (this) {
      displays++;
      if (finishes >= displays) return;
    }
    // Cleared for each shown run, because a dialog may be reused after a cancelled run.
    cancelled = false;
    cancelButton.setEnabled(true);
    // With mode 0 the dialog is not modal, so setVisible returns at once.
    setModal(mode != 0);
    setLocationRelativeTo(getOwner());
    // When modal, this blocks until close hides the dialog.
    setVisible(true);
  }

  /**
   * Ends the task's display: closes the dialog and so releases display. Any thread may call it.
   */
  public final void finish() {
    // Counted under the same lock as display and isFinished, so the two counts are always read
    // together.
    synchronized (this) {
      finishes++;
    }
    // close touches Swing, so it runs on the event thread whatever thread calls finish.
    SwingUtilities.invokeLater(this::close);
  }

  private synchronized boolean isFinished() {
    return finishes >= displays;
  }

  /** Cancels the task and closes the dialog. */
  public final void abortUpload() {
    // Set before finish, so the task sees the cancel by the time the dialog closes.
    cancelled = true;
    finish();
  }

  private void close() {
    setVisible(false);
    dispose();
  }

  @Override
  public final boolean isCancelled() {
    return cancelled;
  }

  /** When false, the task can't be cancelled: the Cancel button is hidden. */
  public final void setInteractive(boolean interactive) {
    cancelButton.setVisible(interactive);
  }

  public final String getStatus() {
    return status;
  }

  public final void setStatus(String status) {
    // The field changes at once, so getStatus already has the new text before the label is
    // repainted on the event thread.
    this.status = status;
    SwingUtilities.invokeLater(() -> statusLabel.setText(status.length() == 0 ? " " : status));
  }

  /** The captions of the two bars, as given to the constructor. */
  public final String[] getModeNames() {
    // This is the dialog's own array, not a copy.
    return modeNames;
  }

  /** Shows text and progress on the first bar. */
  public void updateProgress(String text, int value, int maximum) {
    setBar(primaryLabel, primaryBar, text, value, maximum);
  }

  @Override
  public final void setPrimaryText(String text, int value, int maximum) {
    updateProgress(text, value, maximum);
  }

  @Override
  public final void setSecondaryText(String text, int value, int maximum) {
    setBar(secondaryLabel, secondaryBar, text, value, maximum);
  }

  private static void setBar(JLabel label, JProgressBar bar, String text, int value, int maximum) {
    SwingUtilities.invokeLater(() -> {
      // Empty text keeps the caption the bar already has.
      if (text.length() > 0) label.setText(text);
      // A negative maximum becomes 0. The value is capped at the maximum, so a value of 12 with a
      // maximum of 10 shows 10 of 10.
      bar.setMaximum(Math.max(maximum, 0));
      bar.setValue(Math.min(value, Math.max(maximum, 0)));
    });
  }
}
