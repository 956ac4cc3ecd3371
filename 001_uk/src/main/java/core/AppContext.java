package core;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The application framework's base of the program object (VDrive).
 */
public abstract class AppContext implements DriveHost {

  /** The windows registered with the program, in registration order, each once. */
  private final List<Component> windows = new ArrayList<Component>();

  /**
   * Registers a window with the program; a window already registered is not added again.
   */
  public void addWindow(Component window) {
    // contains uses equals, so a window added twice is kept once, in its first position.
    if (!windows.contains(window)) windows.add(window);
  }

  /** The registered windows. */
  public final List<Component> getRegisteredWindows() {
    // The live list, not a copy: a change through it changes the registry.
    return windows;
  }

  /**
   * Parses a "yyyy-MM-dd HH:mm:ss" date, as the wholesaler's server sends them.
   */
  public static GregorianCalendar parseCalendar(String text) throws ParseException {
    GregorianCalendar calendar = new GregorianCalendar();
    // A new format per call, so threads share no formatter; text in another layout throws
    // ParseException.
    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text));
    return calendar;
  }

  /**
   * Formats a date as day, month and year joined by the given separator, e.g. 05/03/2024.
   */
  public static String formatWithSeparator(GregorianCalendar date, String separator) {
    // For example, "-" gives 05-03-2024.
    return new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy").format(date.getTime());
  }
}
