package InstallPaths;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

import core.DriveHost;
import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.files.XmlStore;

/**
 * The program's options (options.xml), as key and text value with a scope: 0 shared by everyone
 * who uses this install (kept in sharedDir), 1 the computer user's own (kept in userDir). Colours
 * are kept as "red,green,blue". Also the install's folders, as statics, each ending in a separator.
 */
public abstract class SettingsBase implements StateEvent {

  /** The install folder: the system property vdrive.home, else the working folder. */
  public static String installPath;
  /** The period's data files, where windows.xml is kept. */
  public static String SYSTEM_FOLDER;
  /** The rollback copy of SYSTEM_FOLDER. */
  public static String ROLLBACK_FOLDER;
  /** The install's own data, kept over updates: the terms acceptance, users.xml, accounts.xml. */
  public static String DATA_DIR;
  public static String USER_DIR;
  public static String dataFolder;
  /** The users.xml the program ships with, read when USER_DIR has none. */
  public static String DEFAULT_USER_DIR;

  private static boolean resaveRequired;

  static {
    // Fills the folder statics when the class loads, so static callers such as hasRollbackFolder
    // see them before any instance exists.
    locateFolders();
  }

  /** The computer user's options folder, ~/Acme Trade Desk/&lt;vdriveDirName&gt;/. */
  public String userDir;
  /** The install's options folder. */
  public String sharedDir;

  private final VDrive host;
  private final Map<String, String> values = new LinkedHashMap<String, String>();
  private final Map<String, Integer> scopes = new LinkedHashMap<String, Integer>();

  /** Takes the folders from the install folder as it is now. */
  protected SettingsBase(VDrive host) {
    this.host = host;
    // Each new instance reads vdrive.home again and resets the shared statics. A value set after
    // class load is picked up here.
    locateFolders();
    // This is the computer user's home folder plus the fixed folder name. It does not depend on
    // vdrive.home.
    userDir = System.getProperty("user.home") + File.separator + "Acme Trade Desk" + File.separator + VDrive.vdriveDirName + File.separator;
    // The shared options go in the install's data/user folder as it stands at construction.
    sharedDir = DATA_DIR;
  }

  private static void locateFolders() {
    String home = System.getProperty("vdrive.home", System.getProperty("user.dir"));
    installPath = home.endsWith(File.separator) ? home : home + File.separator;
    SYSTEM_FOLDER = installPath + "data" + File.separator + "system" + File.separator;
    ROLLBACK_FOLDER = installPath + "rollback" + File.separator + "system" + File.separator;
    DATA_DIR = installPath + "data" + File.separator + "user" + File.separator;
    // USER_DIR and dataFolder are always the same path as DATA_DIR. DEFAULT_USER_DIR is the system
    // folder.
    USER_DIR = DATA_DIR;
    dataFolder = DATA_DIR;
    DEFAULT_USER_DIR = SYSTEM_FOLDER;
  }

  /** Whether there is a rollback copy of the period's data. */
  public static boolean hasRollbackFolder() {
    return new File(ROLLBACK_FOLDER).isDirectory();
  }

  /**
   * Whether the files read in an older layout are to be written again in the current one. Nothing
   * in this version asks for it.
   */
  public static boolean isResaveRequired() {
    return resaveRequired;
  }

  public DriveHost getHost() {
    return host;
  }

  /** Removes every option, then puts back the main window's look (putDefaults with no prefix). */
  public void clear() {
    values.clear();
    scopes.clear();
    // The defaults go in with scope 1, so after clear they are saved to userDir.
    putDefaults("main", "", 1);
  }

  /** The look of a window: its text colours, menu background and font, under the key prefix. */
  public void putDefaults(String windowid, String prefix, int scope) {
    put(prefix + "colorText", Color.BLACK, scope);
    put(prefix + "colorHighlightedText", new Color(0, 0, 160), scope);
    put(prefix + "colorTextFieldBackground", Color.WHITE, scope);
    put(prefix + "colorMenuBackground", new Color(238, 238, 238), scope);
    put(prefix + "fontName", "Dialog", scope);
    put(prefix + "fontSize", 12, scope);
  }

  public final void put(String key, String value, int scope) {
    values.put(key, value);
    scopes.put(key, scope);
  }

  public final void put(String key, boolean value, int scope) {
    put(key, String.valueOf(value), scope);
  }

  public final void put(String key, int value, int scope) {
    put(key, String.valueOf(value), scope);
  }

  public final void put(String key, double value, int scope) {
    put(key, String.valueOf(value), scope);
  }

  public final void put(String key, Color value, int scope) {
    // Stored as "r,g,b" with no alpha. For example new Color(0, 0, 160) is kept as "0,0,160".
    put(key, value.getRed() + "," + value.getGreen() + "," + value.getBlue(), scope);
  }

  /** Whether the key is an option. */
  public final boolean contains(String key) {
    return values.containsKey(key);
  }

  /**
   * @throws IllegalArgumentException when the key is not an option
   */
  public String getString(String key) {
    String value = values.get(key);
    // A key stored with a null value counts as missing too.
    if (value == null) throw new IllegalArgumentException("No option " + key);
    return value;
  }

  public final boolean getBoolean(String key) {
    return Boolean.parseBoolean(getString(key));
  }

  public final int getInt(String key) {
    // The value is trimmed first, so " 12" reads as 12. Text that is not a number throws
    // NumberFormatException.
    return Integer.parseInt(getString(key).trim());
  }

  public final double getDouble(String key) {
    return Double.parseDouble(getString(key).trim());
  }

  public final Color getColor(String key) {
    // At least three comma-separated parts are needed; fewer throws
    // ArrayIndexOutOfBoundsException. Parts after the third are ignored.
    String[] rgb = getString(key).split(",");
    return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
  }

  public final Font getFont(String nameKey, String sizeKey, boolean bold) {
    return new Font(getString(nameKey), bold ? Font.BOLD : Font.PLAIN, getInt(sizeKey));
  }

  /** Sets an option's value, keeping its scope; a new key is the user's own. */
  public final void setString(String key, String value) {
    // A key that already exists keeps its scope, so a loaded shared option stays shared when it
    // changes.
    put(key, value, scopes.containsKey(key) ? scopes.get(key) : 1);
  }

  public final void setInt(String key, int value) {
    setString(key, String.valueOf(value));
  }

  public final void putBoolean(String key, boolean value) {
    setString(key, String.valueOf(value));
  }

  public final void setColor(String key, Color value) {
    setString(key, value.getRed() + "," + value.getGreen() + "," + value.getBlue());
  }

  /**
   * Reads options.xml-style files: each child of the root is a key with its value.
   *
   * @return false when the file is missing or unreadable
   */
  public boolean load(String folder, String file) {
    XmlStore store = new XmlStore(host);
    if (!store.load(folder, file)) return false;
    // Non-element children such as whitespace text and comments are skipped. A loaded key takes
    // the scope it already has, else scope 1.
    for (Node child = store.getRoot().getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE) setString(child.getNodeName(), child.getTextContent());
    return true;
  }

  /** Writes the user's own options to userDir and the shared ones to sharedDir, as file. */
  public void save(String file) {
    // Each file gets only the keys of its own scope. Keys with a scope other than 0 or 1 are never
    // written.
    save(sharedDir, file, 0);
    save(userDir, file, 1);
  }

  private void save(String folder, String file, int scope) {
    XmlStore store = new XmlStore(host);
    store.create("options");
    // Every key in values has an entry in scopes, because put always writes both maps.
    for (Map.Entry<String, String> entry : values.entrySet())
      if (scopes.get(entry.getKey()) == scope) store.addElement(store.getRoot(), entry.getKey()).setTextContent(entry.getValue());
    store.save(folder, file);
  }
}
