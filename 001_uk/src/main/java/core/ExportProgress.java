package core;

/**
 * Where a long export reports its progress, and learns whether the user cancelled it.
 */
public interface ExportProgress {

  /**
   * A long export polls this; true means the user asked it to stop.
   */
  boolean isCancelled();

  /** The main line of progress: text, value and maximum. */
  void setPrimaryText(String text, int value, int maximum);

  /** The second line of progress: text, value and maximum. */
  void setSecondaryText(String text, int value, int maximum);
}
