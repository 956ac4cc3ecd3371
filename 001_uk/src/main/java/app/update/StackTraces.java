/*
 * Renders an exception as text: a blank line, its message, then its full stack trace as
 * printStackTrace writes it.
 */
package app.update;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraces {
    public static String stackTraceToString(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println();
        pw.println(e.getMessage());
        e.printStackTrace(pw);
        pw.flush();
        pw.close();
        return sw.toString();
    }
}
