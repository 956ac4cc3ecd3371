/*
 * Reads two boolean options from an installer response file. It tries each path in VARFILE_NAMES
 * in order and keeps the first file that defines both keys. Loading happens on the first getter
 * call. The loaded flag is set only on success, so if no file qualifies, every later getter call
 * tries again.
 */
package app.update;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ResponseFileReader {
    private static final Logger LOG = Logger.getLogger(ResponseFileReader.class.getName());
    private static final String[] VARFILE_NAMES = new String[]{".install4j/response.varfile", "installation options.txt"};

    private static boolean loaded = false;
    private static Boolean firstFlag = null;
    private static Boolean installMediaFlag = null;

    private static BufferedReader openReader(String filePath) {
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.forName("UTF-8")));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps absence distinct from false, which loadProperties needs in order to tell whether a key
     * was present.
     */
    private static Boolean parseFlag(String value) {
        if (value == null) {
            return null;
        }
        return Boolean.parseBoolean(value);
    }

    private static boolean loadProperties(String filePath) {
        BufferedReader reader;
        if ((reader = openReader(filePath)) != null) {
            Properties props = new Properties();
            try {
                props.load(reader);
                firstFlag = parseFlag(props.getProperty("sys.component.28$Boolean"));
                installMediaFlag = parseFlag(props.getProperty("sys.component.29$Boolean"));
                // A file missing either key does not count, and the next path is tried; the fields
                // keep whatever the last attempt parsed.
                if (firstFlag != null && installMediaFlag != null) {
                    return true;
                }
            } catch (IOException e) {
                LOG.info("Could not read properties file: " + filePath, e);
            } finally {
                FileUtils.closeQuietly(reader);
            }
        }
        return false;
    }

    private static void loadResponseFile() {
        for (String filePath : VARFILE_NAMES) {
            if (loadProperties(filePath)) {
                loaded = true;
                return;
            }
        }
    }

    public static Boolean getFirstFlag() {
        if (!loaded) {
            loadResponseFile();
        }
        // Returns TRUE only when the value read was "true" in any letter case; a missing or other
        // value gives FALSE, never null.
        return Boolean.TRUE.equals(firstFlag);
    }

    public static Boolean getInstallMediaFlag() {
        if (!loaded) {
            loadResponseFile();
        }
        return Boolean.TRUE.equals(installMediaFlag);
    }
}
