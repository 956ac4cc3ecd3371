/*
 * Stand-in for install4j's launcher API (com.install4j.api.launcher.Variables). Compiler variables
 * are written into a launcher by the install4j compiler; a program not started from such a
 * launcher has none, so every lookup fails as it does there.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public class Variables {

    public static String getCompilerVariable(String name) throws IOException {
        throw new IOException("not started from an install4j launcher: no compiler variable " + name);
    }
}
