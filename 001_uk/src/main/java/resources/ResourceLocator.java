package resources;

import java.io.File;

/**
 * Finds a page or other resource that ships with the program: under data/system of the install folder
 * (the system property vdrive.home, else the working folder).
 */
public final class ResourceLocator {

  private ResourceLocator() {
  }

  /** @return the resource's path */
  public static String locate(String name) {
    // Only the path is built; whether the file exists is not checked. A relative home gives a
    // relative path.
    return new File(new File(System.getProperty("vdrive.home", System.getProperty("user.dir")), "data/system"), name).getPath();
  }
}
