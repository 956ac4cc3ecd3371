package uk.co.dorderio.vdrive.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The modal progress dialog: display blocks until the task's thread calls finish.
 */
public class ProgressDialogTest {

  private static ProgressDialog dialog() {
    return new ProgressDialog(null, null, "Export Progress", "", "Current Progress...", "Total Progress...", "");
  }

  @Test(timeout = 10000)
  public void displayBlocksUntilTheTaskFinishes() throws Exception {
    ProgressDialog dialog = dialog();
    Thread task = new Thread(() -> {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        return;
      }
      dialog.setPrimaryText("done", 10, 10);
      dialog.finish();
    });
    long start = System.currentTimeMillis();
    task.start();
    dialog.display(1);
    assertTrue(System.currentTimeMillis() - start >= 450);
    assertFalse(dialog.isVisible());
  }

  @Test(timeout = 10000)
  public void aTaskThatEndsAtOnceDoesNotLeaveTheDialogOpen() throws Exception {
    ProgressDialog dialog = dialog();
    SwingUtilities.invokeAndWait(() -> {
      new Thread(dialog::finish).start();
      dialog.display(1);
    });
    assertFalse(dialog.isVisible());
  }
}
