package uk.co.dorderio.vdrive.core;

/**
 * The session of the signed-in user: the main window, which knows the selected account.
 */
public interface UserSession {

  /** The selected account, or null when none is set. */
  Object getAccount();
}
