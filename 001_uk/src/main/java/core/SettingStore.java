package core;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.files.XmlStore;

/**
 * The window settings (windows.xml): window bounds and states, dividers, column widths and the
 * selected account. Each key has a default (applyDefaults); a key that is not a setting is read
 * from, and written to, the program's options.
 */
public abstract class SettingStore {

  private final AppContext context;
  private final Map<String, String> values = new LinkedHashMap<String, String>();

  protected SettingStore(AppContext context) {
    this.context = context;
    // The defaults are in place from construction, so a setting that is missing from the saved
    // file still has a value after load.
    applyDefaults();
  }

  public AppContext getContext() {
    return context;
  }

  /** The main, help and conversion windows' bounds and states, and the selected account and address. */
  public void applyDefaults() {
    addWindowDefaults("mainWindow", 0, 0, 1024, 768);
    addWindowDefaults("helpWindow", 50, 50, 800, 600);
    addWindowDefaults("conversionWindow", 100, 100, 640, 480);
    addDefault("selectedAccount", 0, 1);
    addDefault("selectedAddress", 0, 1);
  }

  private void addWindowDefaults(String window, int left, int top, int width, int height) {
    addDefault(window + "Left", left, 1);
    addDefault(window + "Top", top, 1);
    addDefault(window + "Width", width, 1);
    addDefault(window + "Height", height, 1);
    addDefault(window + "State", 0, 1);
  }

  /** @param scope kept for the callers; every window setting is saved to the same file */
  public final void addDefault(String key, int value, int scope) {
    // Adding the same key again replaces its value. The LinkedHashMap keeps the key's first
    // position, and that position is its place in the saved file.
    values.put(key, String.valueOf(value));
  }

  public final void addDefault(String key, String value, int scope) {
    values.put(key, value);
  }

  private InstallPaths.SettingsBase options() {
    return ((VDrive)context).getOptions();
  }

  public final String getString(String key) {
    // Only the settings' own keys are read here; any other key goes to the options. A key added
    // with addDefault therefore hides an option of the same name.
    return values.containsKey(key) ? values.get(key) : options().getString(key);
  }

  public final int getInt(String key) {
    // Surrounding spaces, which text read from the file may carry, are trimmed. A value that is
    // not a number throws NumberFormatException.
    return values.containsKey(key) ? Integer.parseInt(values.get(key).trim()) : options().getInt(key);
  }

  public final boolean getBoolean(String key) {
    return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : options().getBoolean(key);
  }

  public final Color getColor(String key) {
    return options().getColor(key);
  }

  public final void setString(String key, String value) {
    // A key that neither side knows goes to the settings and is saved to the settings file. Only
    // an option that is not also a setting is written to the options.
    if (values.containsKey(key) || !options().contains(key)) values.put(key, value);
    else options().setString(key, value);
  }

  public final void setInt(String key, int value) {
    setString(key, String.valueOf(value));
  }

  public final void putInt(String key, int value) {
    setInt(key, value);
  }

  /**
   * Reads the saved settings over the defaults.
   *
   * @return false when the file is missing or unreadable
   */
  public final boolean load(String folder, String file) {
    XmlStore store = new XmlStore(context);
    if (!store.load(folder, file)) return false;
    // Every element under the root is taken, whether or not it has a default, and it replaces the
    // value of the same name. Text and comment nodes are skipped.
    for (Node child = store.getRoot().getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE) values.put(child.getNodeName(), child.getTextContent());
    return true;
  }

  /** Writes every setting to the file of the folder. */
  public final void saveTo(String folder, String file) {
    XmlStore store = new XmlStore(context);
    // A new document is built each time, so the file holds exactly the current settings, defaults
    // included.
    store.create("settings");
    for (Map.Entry<String, String> entry : values.entrySet())
      store.addElement(store.getRoot(), entry.getKey()).setTextContent(entry.getValue());
    store.save(folder, file);
  }
}
