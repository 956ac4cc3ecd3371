package uk.co.dorderio.vdrive;


import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

/**
 * The program's log file, vdrive.log in the install's user data folder, that the main window hands
 * to its ErrorLogger.
 */
public class LogFileAppender extends FileAppender {

  public LogFileAppender(MainWindow window) {
    setLayout(new PatternLayout("%d %-5p %c - %m%n"));
    setFile(VDriveOptions.DATA_DIR + "vdrive.log");
    // Earlier runs' entries are kept; new lines go at the end.
    setAppend(true);
    // Must follow the setters: it opens the file with them.
    activateOptions();
  }
}
