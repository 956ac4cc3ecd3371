package uk.co.dorderio.vdrive;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Which files of a media folder an export counts and copies.
 */
public final class FileCull {

  /**
   * Never instantiated; the class only holds Criteria.
   */
  private FileCull() {
  }

  public static final class Criteria {

    private final String prefix;
    private final String[] extensions;
    private final boolean recurse;
    private final List excludedFolders;
    private final GregorianCalendar since;

    /**
     * @param prefix how the names begin, "" for any
     * @param extensions the endings taken, such as ".jpg", in any case
     * @param recurse whether sub-folders are searched
     * @param excludedFolders the names of sub-folders left out
     * @param since files changed before this are left out; null for none
     */
    public Criteria(String prefix, String[] extensions, boolean recurse, String[] excludedFolders, GregorianCalendar since) {
      this.prefix = prefix;
      this.extensions = extensions;
      this.recurse = recurse;
      // A null array throws NullPointerException here; the list is a view over the caller's array.
      this.excludedFolders = Arrays.asList(excludedFolders);
      this.since = since;
    }

    public Criteria(String prefix, String[] extensions, boolean recurse, String[] excludedFolders) {
      this(prefix, extensions, recurse, excludedFolders, null);
    }

    public boolean acceptsFolder(File folder) {
      // With recurse false no folder is entered; folder names match exactly, in case too.
      return recurse && !excludedFolders.contains(folder.getName());
    }

    public boolean accepts(File file) {
      String name = file.getName().toLowerCase();
      // An empty prefix matches every name; prefix and extensions compare ignoring case.
      if (!name.startsWith(prefix.toLowerCase())) return false;
      // A file changed exactly at since is kept.
      if (since != null && file.lastModified() < since.getTimeInMillis()) return false;
      // An empty extensions array accepts no file.
      for (String extension : extensions)
        if (name.endsWith(extension.toLowerCase())) return true;
      return false;
    }
  }
}
