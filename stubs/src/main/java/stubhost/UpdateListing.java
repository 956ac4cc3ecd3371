/*
 * Stand-in for the update server's listing job (the server side is not in the repository): writes
 * the JSON listing of a served folder that the updater's JobJsonReader reads. A folder object is
 * {"name","path","validFrom","size","sizeHint","m","files":[{"n","m","l","c"}],"dirs":[...]};
 * "path" (root only) is the version the listing brings, "size"/"sizeHint" (root only) the total
 * bytes and file count, "m" the modified time in 3-hour buckets, "l" the length, "c" the CRC32 in
 * base 36. Names are sorted case-insensitively, then case-sensitively, as the updater walks them.
 *
 *   java stubhost.UpdateListing <folder> <listing.json> <version> [validFrom yyyy-MM-dd HH:mm:ss]
 */
package stubhost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

public class UpdateListing {

    private static final long BUCKET = 10800000L;

    private static final Comparator<File> ORDER = new Comparator<File>() {
        public int compare(File a, File b) {
            int order = a.getName().compareToIgnoreCase(b.getName());
            return order != 0 ? order : a.getName().compareTo(b.getName());
        }
    };

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: <folder> <listing.json> <version> [validFrom]");
            System.exit(2);
        }
        write(new File(args[0]), new File(args[1]), args[2], args.length > 3 ? args[3] : null);
    }

    public static void write(File folder, File listing, String version, String validFrom) throws IOException {
        long[] totals = new long[2];
        StringBuilder body = new StringBuilder();
        folderBody(folder, body, totals);
        StringBuilder json = new StringBuilder("{\"name\":").append(quote(folder.getName()))
                .append(",\"path\":").append(quote(version));
        if (validFrom != null) {
            json.append(",\"validFrom\":").append(quote(validFrom));
        }
        json.append(",\"size\":").append(totals[0]).append(",\"sizeHint\":").append(totals[1]).append(body).append("}\n");
        Files.write(listing.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void folderBody(File folder, StringBuilder out, long[] totals) throws IOException {
        List<File> files = new ArrayList<>(), dirs = new ArrayList<>();
        File[] entries = folder.listFiles();
        Arrays.sort(entries, ORDER);
        for (File entry : entries) {
            (entry.isDirectory() ? dirs : files).add(entry);
        }
        if (!files.isEmpty()) {
            out.append(",\"files\":[");
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                out.append(i > 0 ? "," : "").append("{\"n\":").append(quote(file.getName()))
                        .append(",\"m\":").append(file.lastModified() / BUCKET)
                        .append(",\"l\":").append(file.length())
                        .append(",\"c\":").append(quote(Long.toString(crc(file), 36))).append('}');
                totals[0] += file.length();
                totals[1]++;
            }
            out.append(']');
        }
        if (!dirs.isEmpty()) {
            out.append(",\"dirs\":[");
            for (int i = 0; i < dirs.size(); i++) {
                out.append(i > 0 ? "," : "").append("{\"name\":").append(quote(dirs.get(i).getName()));
                folderBody(dirs.get(i), out, totals);
                out.append('}');
            }
            out.append(']');
        }
    }

    private static long crc(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
