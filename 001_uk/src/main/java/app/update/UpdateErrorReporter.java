package app.update;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UpdateErrorReporter {
  
  private static final String className = UpdateErrorReporter.class.getName();

  private static final Logger logger = Logger.getLogger(className);
  
  private static final ErrorTemplate updateDataError = new ErrorTemplate("Update Error", "Error Installing Period Data Updates.\nPeriod Data Updates Aborted.");
  private static final ErrorTemplate updateDataAborted = new ErrorTemplate("Update Aborted", "Period Data Update Cancelled by User");
  private static final ErrorTemplate mediaError = new ErrorTemplate("Update Error", "Error Installing Product Media Updates.");
  private static final ErrorTemplate mediaAborted = new ErrorTemplate("Update Aborted", "Product Media Update Cancelled by User");

  /**
   * This raw static list is shared by all callers; every add goes through the synchronized
   * addError.
   */
  private static final List errors = new java.util.LinkedList<VersionError>();
  
  // keeps at most 251 entries
  private static synchronized void addError(VersionError error) {
    // Once full, later errors are dropped, while the oldest errors are kept.
    if (errors.size() < 251) 
      errors.add(error);
  }
  
  private static void reportFailure(String category, ErrorTemplate template) {
    UpdateTask.drive.showMessage(JOptionPane.INFORMATION_MESSAGE, UpdateTask.progressDialog, className, template.message, template.title, false);
    addError(new VersionError(category, template.message));
    logger.error(template.message);
  }
  
  public synchronized static void reportException(String category, ErrorTemplate template, Exception e) {
    reportFailure(category, template);
    addError(new VersionError(category, StackTraces.stackTraceToString(e)));
  }
  
  public static void reportVersionError(String category, VersionError error) {
    // When the user has cancelled the update, the failure is reported as a user abort rather
    // than an install error. Any category other than media is treated as period data.
    reportFailure(category,
                  category.equals("media") ?
                      (UpdateTask.isCancelledByUser() ? mediaAborted
                                                      : mediaError) :
                      (UpdateTask.isCancelledByUser() ? updateDataAborted
                                                      : updateDataError));
    addError(error);
  }
  
  public static void recordError(VersionError error) {
    addError(error);
  }
  
  /**
   * Returns the live list itself, so callers see later additions and can modify it.
   */
  public static List getErrors() {
    return errors;
  }
}
