/*
 * Stand-in for the install4j API (the installer host that loads the actions of 002_install and
 * 003_install). install4j is not on a registry; this holds only the members the actions call.
 */
package com.install4j.api;

public class Util {

    /**
     * install4j writes these to its installer log; this stub prints them to standard output and
     * error and ignores source.
     */
    public static void logInfo(Object source, String message) {
        System.out.println(message);
    }

    public static void logError(Object source, String message) {
        System.err.println(message);
    }

    /** The host shows this in its own window; the stand-in writes it to the error stream. */
    public static void showWarningMessage(String message) {
        logError(null, message);
    }
}
