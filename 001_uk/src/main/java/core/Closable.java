package core;

/**
 * A window that may veto closing the program.
 */
public interface Closable {

  /**
   * @param inform true to tell the user why closing is refused
   * @return true if the window may close (the default)
   */
  default boolean canClose(boolean inform) {
    // Windows that never refuse to close need not override this.
    return true;
  }
}
