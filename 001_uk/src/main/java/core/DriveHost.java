package core;

import java.awt.Component;

import uk.co.dorderio.vdrive.files.FileType;

/**
 * The program as its windows and data readers see it: the services they call on it.
 */
public interface DriveHost {

  /**
   * Asks the user for one file.
   *
   * @param mode JFileChooser.OPEN_DIALOG or SAVE_DIALOG
   * @return the chosen path, or "" when cancelled
   */
  String chooseFile(Component parent, int mode, String title, String folder, FileType[] types, String defaultName, boolean allTypes);

  /**
   * Replaces every control byte with a space, so that text fields read from a record can be
   * searched as plain text.
   */
  static byte[] cleanBytes(byte[] data) {
    // Works on a copy, so the caller's array is left unchanged.
    byte[] clean = data.clone();
    for (int i = 0; i < clean.length; i++)
      if (clean[i] >= 0 && clean[i] < 32) clean[i] = ' ';
    return clean;
  }
}
