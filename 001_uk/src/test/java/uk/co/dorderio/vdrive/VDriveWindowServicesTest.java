/*
 * Checks VDrive.loadIcon against a zip built in a temporary folder that vdrive.home points at. A
 * stored 32x24 image must come back at its own height, and a missing entry must give a fully
 * transparent icon 15 pixels wide.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * loadIcon reads a .vit entry as an image and gives a blank icon for a missing one.
 */
public class VDriveWindowServicesTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @After
  public void clearHome() {
    // Clears the property so that no later test resolves paths against a temporary folder that has
    // been removed.
    System.clearProperty("vdrive.home");
  }

  @Test
  public void loadIconReadsTheEntryAndGivesABlankIconWhenItIsMissing() throws Exception {
    File system = home.newFolder("data", "system");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(system, "system.vit")))) {
      zip.putNextEntry(new ZipEntry("icon-32.png"));
      // 24 high rather than 32, so the height checked below can only come from the image that was
      // read.
      ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", zip);
      zip.closeEntry();
    }
    System.setProperty("vdrive.home", home.getRoot().getPath());

    ImageIcon icon = VDrive.loadIcon("data/system/system.vit", "icon-32.png", false);
    assertEquals(24, icon.getIconHeight());

    ImageIcon missing = VDrive.loadIcon("data/system/system.vit", "orders-15.png", false);
    assertEquals(15, missing.getIconWidth());
    // The top byte of the ARGB value is the alpha; 0 shows the blank icon's pixel is transparent.
    assertEquals(0, ((BufferedImage)missing.getImage()).getRGB(7, 7) >>> 24);
  }
}
