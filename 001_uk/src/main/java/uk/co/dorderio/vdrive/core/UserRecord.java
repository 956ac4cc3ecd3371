package uk.co.dorderio.vdrive.core;

import uk.co.dorderio.vdrive.VDrive;

/**
 * A user of the program: a name and a password. Handed to the windows when the user changes.
 */
public class UserRecord {

  /**
   * The name is fixed for the record's life; only the password can change.
   */
  private final String username;
  private String password;

  public UserRecord(VDrive drive, String username, String password) {
    this.username = username;
    this.password = password;
  }

  public final String getUsername() {
    return username;
  }

  /** The same value as getUsername. */
  public final String getName() {
    return username;
  }

  public final String getPassword() {
    return password;
  }

  public final void setPassword(String password) {
    this.password = password;
  }
}
