/*
 * Checks that display on the modal progress dialog returns only after the task's thread calls
 * finish. The same dialog is used twice, and once with finish started before display, so that a
 * finish coming first does not leave the dialog open.
 */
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

  /**
   * If the thread is interrupted while sleeping, it returns without calling finish.
   */
  private static Thread finishLater(ProgressDialog dialog, long delay) {
    Thread task = new Thread(() -> {
      try {
        Thread.sleep(delay);
      } catch (InterruptedException e) {
        return;
      }
      dialog.setPrimaryText("done", 10, 10);
      dialog.finish();
    });
    task.start();
    return task;
  }

  @Test(timeout = 10000)
  public void displayBlocksUntilTheTaskFinishesEachTimeTheDialogIsUsed() throws Exception {
    ProgressDialog dialog = dialog();
    // Two runs check that the dialog can be displayed again after a finish.
    for (int run = 0; run < 2; run++) {
      long start = System.currentTimeMillis();
      finishLater(dialog, 400);
      dialog.display(1);
      // 350 rather than 400 leaves slack for the timer.
      assertTrue(System.currentTimeMillis() - start >= 350);
      assertFalse(dialog.isVisible());
    }
  }

  @Test(timeout = 10000)
  public void aTaskThatEndsAtOnceDoesNotLeaveTheDialogOpen() throws Exception {
    ProgressDialog dialog = dialog();
    SwingUtilities.invokeAndWait(() -> {
      // finish may run before display has shown the dialog; the test timeout catches a display
      // that then never returns.
      new Thread(dialog::finish).start();
      dialog.display(1);
    });
    assertFalse(dialog.isVisible());
  }
}
