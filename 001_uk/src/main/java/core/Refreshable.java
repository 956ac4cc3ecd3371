package core;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

/**
 * A window that the main window keeps up to date with the options, the user's permissions and the
 * online mode. Each callback does nothing unless the window overrides it.
 */
public interface Refreshable {

  /** The options have been loaded or changed. */
  default void applyLayout(StateEvent options) {}

  /** The colours and fonts of the options are to be applied. */
  default void applyTheme(StateEvent options) {}

  /** The signed-in user (a UserPermissions) has changed. */
  default void onPermissions(UserRecord user) {}

  /** The online mode has changed. */
  default void setActive(boolean online) {}

  /**
   * Brings a new window up to date: a Boolean first argument is the online mode, a UserRecord
   * argument the signed-in user, a StateEvent argument the options. Other arguments are skipped.
   */
  default void configure(Object online, Object user, Object options) {
    // The online mode is taken only from the first argument, and it is applied before the user and
    // the options.
    if (online instanceof Boolean) setActive((Boolean)online);
    for (Object argument : new Object[] {online, user, options}) {
      if (argument instanceof UserRecord) onPermissions((UserRecord)argument);
      if (argument instanceof StateEvent) {
        // For each StateEvent, layout is applied before theme. A Boolean in second or third place
        // is skipped.
        applyLayout((StateEvent)argument);
        applyTheme((StateEvent)argument);
      }
    }
  }
}
