package storage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

import uk.co.dorderio.vdrive.files.XmlStore;

/**
 * The keys that valid.xml lists (its encryptionKey elements), as text. The sources name no reader
 * of them and no cipher; they are kept as read.
 */
public final class EncryptionKeyLoader {

  /**
   * One list for all callers. load empties it first, so a file with no encryptionKey elements
   * leaves it empty.
   */
  private static final List<String> keys = new ArrayList<String>();

  private EncryptionKeyLoader() {
  }

  /** Replaces the keys with those of the file. */
  public static void load(XmlStore store) {
    // Keys from an earlier load never remain. If reading the elements throws, the list stays
    // empty.
    keys.clear();
    NodeList found = store.getElements(store.getRoot(), "encryptionKey");
    for (int i = 0; i < found.getLength(); i++)
      keys.add(found.item(i).getTextContent());
  }
}
