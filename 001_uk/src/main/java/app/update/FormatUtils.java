/*
 * Text and date helpers shared by the update code. Dates go through three SimpleDateFormat
 * objects, each created on first use and then reused. formatDateTime, formatCalendar and
 * parseDateTime share the yyyy-MM-dd HH:mm:ss pattern. The other methods are independent string
 * helpers for padding, joining, path building and null handling.
 */
package app.update;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class FormatUtils {
    private static final int TAB_WIDTH = 10;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final Charset UTF8 = Charset.forName("UTF-8");
    private static SimpleDateFormat isoFormat;
    private static SimpleDateFormat fileStampFormat;
    private static SimpleDateFormat longDateFormat;

    public static String spaces(int count) {
        String text = "";
        int chunk;
        // Appends slices of a ten-space literal until count is used up: 23 gives 10 + 10 + 3
        // spaces, and zero or a negative count gives an empty string.
        for (; count > 0; count -= chunk) {
            chunk = Math.min(count, TAB_WIDTH);
            text = text + "          ".substring(0, chunk);
        }
        return text;
    }

    private static SimpleDateFormat getIsoFormat() {
        if (isoFormat == null) {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return isoFormat;
    }

    public static String formatDateTime(Date d) {
        return getIsoFormat().format(d);
    }

    public static String formatCalendar(Calendar cal) {
        return getIsoFormat().format(cal.getTime());
    }

    public static Date parseDateTime(String dateTimeString) {
        try {
            return getIsoFormat().parse(dateTimeString);
        } catch (ParseException e) {
            // Unparseable text yields null rather than an exception, so callers must check for
            // null.
            return null;
        }
    }

    public static String join(String[] array, String seperator) {
        String text = "";
        for (String item : array) {
            // The separator is added only once text is non-empty, so leading empty items produce
            // none: {"", "a", "b"} joined with "; " gives "a; b".
            if (!text.isEmpty()) {
                text = text + seperator;
            }
            text = text + item;
        }
        return text;
    }

    private static int isSeparator(char c) {
        boolean isSeparator = c == '/' || c == '\\';
        return isSeparator ? 1 : 0;
    }

    public static String joinPath(String path, String fileName) {
        char end = path.charAt(path.length() - 1);
        // Counts the separator characters meeting at the join, one from each side. None inserts
        // '/', one concatenates, and two drops the file name's leading one, so "data/" and "/x"
        // give "data/x". Both strings must be non-empty, or charAt throws.
        switch (isSeparator(fileName.charAt(0)) + isSeparator(end)) {
            case 0:
                return path + '/' + fileName;
            case 1:
                return path + fileName;
            case 2:
                return path + fileName.substring(1);
            default:
                return null;
        }
    }

    public static String formatLongDate(Date d) {
        if (longDateFormat == null) {
            longDateFormat = new SimpleDateFormat("h:mm a 'on' EEEE d MMMM yyyy");
        }
        return longDateFormat.format(d);
    }

    public static String formatFileStamp(Date d) {
        if (fileStampFormat == null) {
            fileStampFormat = new SimpleDateFormat("yyyy-MM-dd.HHmmssSSS");
        }
        return fileStampFormat.format(d);
    }

    public static String yesNo(boolean b) {
        return b ? "Yes" : "No";
    }

    public static String enabledText(boolean b) {
        return b ? "Enabled" : "Disabled";
    }

    public static boolean isLaterThan(String s1, String s2) {
        // Plain lexicographic String comparison: a non-null s1 beats a null s2, and a null s1 is
        // never later.
        return s1 != null && (s2 == null || s1.compareTo(s2) > 0);
    }

    public static String intOrEmpty(int i) {
        return i == 0 ? "" : Integer.toString(i);
    }

    public static boolean isNonEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static String nullToEmpty(String s) {
        return s != null ? s : "";
    }
}
