package app.update;

/**
 * A recorded error: its category and message.
 */
public final class VersionError {
  String category;
  String message;
  
  /**
   * The category groups errors such as version, media or period data.
   */
  public VersionError(String newCategory, String newMessage) {
    category = newCategory;
    message = newMessage;
  }
}
