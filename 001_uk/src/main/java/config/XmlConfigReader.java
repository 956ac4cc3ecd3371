package config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uk.co.dorderio.vdrive.VDrive;

/**
 * Reads a text entry, such as labels.xsl, from a .vit archive (a ZIP file) of the install folder.
 */
public class XmlConfigReader {

    public XmlConfigReader(VDrive drive) {
    }

    /**
     * @param archive the archive's path, relative to the install folder (vdrive.home, else user.dir)
     * @param entry the entry's name
     * @return the entry's text
     */
    public String readResource(String archive, String entry) throws IOException {
        File file = new File(archive);
        // A relative path is resolved against vdrive.home, else user.dir.
        if (!file.isAbsolute()) file = new File(System.getProperty("vdrive.home", System.getProperty("user.dir")), archive);
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry zipEntry = zip.getEntry(entry);
            // A missing entry fails with FileNotFoundException naming the entry and the archive.
            if (zipEntry == null) throw new FileNotFoundException(entry + " is not in " + file);
            try (InputStream in = zip.getInputStream(zipEntry)) {
                // The whole entry is read into memory as UTF-8; the stream and the archive are
                // closed on return or failure.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
