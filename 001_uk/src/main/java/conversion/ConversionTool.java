package conversion;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;

/**
 * Tools, Conversion Tool...: the window whose bounds and state the main window restores from the
 * conversionWindow* settings; it stores them back when it is closed. The first commit holds nothing
 * of what it converts, so the window has no controls.
 */
public class ConversionTool extends JFrame {

  public ConversionTool(VDrive drive, MainWindow mainWindow) {
    setTitle("Conversion Tool");
    // Closing hides the window rather than disposing it.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // windowClosing fires for the user's close, not for setVisible(false), so only that close
        // stores the bounds.
        storeBounds(drive, ConversionTool.this, "conversionWindow");
      }
    });
  }

  /** Stores a window's state, position and, when it is neither maximised nor iconified, its size. */
  public static void storeBounds(VDrive drive, JFrame window, String prefix) {
    drive.getSettings().setInt(prefix + "State", window.getExtendedState());
    drive.getSettings().setInt(prefix + "Left", window.getX());
    drive.getSettings().setInt(prefix + "Top", window.getY());
    // Only a normal window stores its size, so a maximised one keeps the restored size; state and
    // position are always stored.
    if (window.getExtendedState() == JFrame.NORMAL) {
      drive.getSettings().setInt(prefix + "Width", window.getWidth());
      drive.getSettings().setInt(prefix + "Height", window.getHeight());
    }
  }
}
