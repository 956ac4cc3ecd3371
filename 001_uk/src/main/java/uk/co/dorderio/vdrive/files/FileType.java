package uk.co.dorderio.vdrive.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A kind of file, known by its name endings: a filter for file choosers and for File.list.
 */
public class FileType extends FileFilter implements FilenameFilter {

  private final String description;
  private final String[] extensions;
  private final boolean acceptFolders;

  /**
   * @param extensions name endings with their dot, e.g. ".ord"; matched without regard to case
   * @param acceptFolders true to accept folders too, so that a file chooser can move through them
   */
  public FileType(String description, String[] extensions, boolean acceptFolders) {
    this.description = description;
    this.extensions = extensions;
    this.acceptFolders = acceptFolders;
  }

  public FileType(String description, String extension, boolean acceptFolders) {
    this(description, new String[] {extension}, acceptFolders);
  }

  /** The first name ending, which a saved file is given when it has none of them. */
  public final String getExtension() {
    // Needs at least one ending; an empty array throws here.
    return extensions[0];
  }

  /** True when the name ends with one of the endings. */
  public final boolean matches(String name) {
    // Locale.ROOT keeps the case folding the same whatever the default locale is.
    String lower = name.toLowerCase(Locale.ROOT);
    for (String extension : extensions)
      if (lower.endsWith(extension.toLowerCase(Locale.ROOT))) return true;
    return false;
  }

  @Override
  public boolean accept(File file) {
    // A folder is judged by the flag alone, never by its name.
    return file.isDirectory() ? acceptFolders : matches(file.getName());
  }

  @Override
  public boolean accept(File folder, String name) {
    // Builds a File so that folders are detected here the same way as in accept(File).
    return accept(new File(folder, name));
  }

  @Override
  public String getDescription() {
    return description;
  }
}
