package app.update;

/**
 * Title and message of an update error or abort dialog.
 */
public final class ErrorTemplate {
  String title;
  String message;
  
  /**
   * Both values are stored as given; a null message reaches the dialog and logger unchanged.
   */
  public ErrorTemplate(String newTitle, String newMessage) {
    title = newTitle;
    message = newMessage;
  }
}
