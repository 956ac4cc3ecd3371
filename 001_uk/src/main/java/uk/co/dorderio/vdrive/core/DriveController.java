package uk.co.dorderio.vdrive.core;

import java.awt.event.AWTEventListener;

import core.DriveHost;

/**
 * The base of an AWT event listener that acts on the program and on the window session it serves.
 */
public abstract class DriveController implements AWTEventListener {

  private final DriveHost drive;
  private final UserSession session;

  /**
   * Both fields are final, so a controller stays bound to the drive and session it was made with.
   */
  public DriveController(DriveHost drive, UserSession session) {
    this.drive = drive;
    this.session = session;
  }

  public DriveHost getDrive() {
    return drive;
  }

  public UserSession getSession() {
    return session;
  }
}
