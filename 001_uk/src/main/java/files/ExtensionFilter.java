/*
 * Matches file names against a list of extensions for a FilenameFilter, comparing either exactly
 * or in lower case; the description is only carried for callers to show.
 */
package files;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end in one of the given extensions.
 */
public class ExtensionFilter implements FilenameFilter {

    private final String description;

    private final String[] extensions;

    private final boolean caseSensitive;

    public ExtensionFilter(String description, String[] extensions, boolean caseSensitive) {
        this.description = description;
        this.extensions = extensions;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public boolean accept(File dir, String name) {
        String test = caseSensitive ? name : name.toLowerCase();
        for (String extension : extensions) {
            // The dot is added here, so extensions are given without it: with {"txt"}, "notes.TXT"
            // passes only when caseSensitive is false.
            if (test.endsWith("." + (caseSensitive ? extension : extension.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    public final String getDescription() {
        return description;
    }
}
