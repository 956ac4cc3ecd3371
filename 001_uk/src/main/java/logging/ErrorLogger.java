package logging;

import javax.swing.JOptionPane;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;

/**
 * The program's error log, set up once by the main window: the log goes to the given appender at
 * the level of the logLevel option, and an exception that nothing caught is logged and shown.
 */
public class ErrorLogger implements Thread.UncaughtExceptionHandler {

  private final MainWindow window;

  public ErrorLogger(MainWindow window, Appender appender) {
    this.window = window;
    Logger root = Logger.getRootLogger();
    root.addAppender(appender);
    // A missing or unknown logLevel value falls back to ERROR.
    root.setLevel(Level.toLevel(((VDrive)window.getContext()).getOptions().getString("logLevel"), Level.ERROR));
    // Replaces any earlier default handler, for every thread of the JVM.
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable error) {
    // An Error is wrapped because showMessage takes an Exception; the message text still shows the
    // original throwable.
    Exception exception = error instanceof Exception ? (Exception)error : new Exception(error);
    ((VDrive)window.getContext()).showMessage(JOptionPane.ERROR_MESSAGE, window, thread.getName(), "An unexpected error occurred.\n\n" + error, "Error", exception, false);
  }
}
