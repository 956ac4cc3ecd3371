package core;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

/**
 * A window that the main window keeps up to date with the options, the user's permissions and the
 * online mode.
 */
public interface Refreshable {

  /** The options have been loaded or changed. */
  void applyLayout(StateEvent options);

  /** The colours and fonts of the options are to be applied. */
  void applyTheme(StateEvent options);

  /** The signed-in user (a UserPermissions) has changed. */
  void onPermissions(UserRecord user);

  /** The online mode has changed. */
  void setActive(boolean online);

  /**
   * Brings a new window up to date: a Boolean first argument is the online mode, a UserRecord
   * argument the signed-in user, a StateEvent argument the options. Other arguments are skipped.
   */
  default void configure(Object online, Object user, Object options) {
    if (online instanceof Boolean) setActive((Boolean)online);
    for (Object argument : new Object[] {online, user, options}) {
      if (argument instanceof UserRecord) onPermissions((UserRecord)argument);
      if (argument instanceof StateEvent) {
        applyLayout((StateEvent)argument);
        applyTheme((StateEvent)argument);
      }
    }
  }
}
