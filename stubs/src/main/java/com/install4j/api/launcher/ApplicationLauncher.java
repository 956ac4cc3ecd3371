/*
 * Stand-in for install4j's launcher API (com.install4j.api.launcher.ApplicationLauncher): starts
 * an application of the installer project by its id. The host itself is not rebuilt: the updater
 * application "330" runs 003_install's update action (loaded by class name, as the host loads it)
 * in this process, with the -D arguments set as system properties for that launch only (cleared when
 * it ends, as a launched process's properties end with it) and a FolderContext. The
 * installer "517" (a new program version) is a plain stand-in: the launch is accepted and nothing is
 * installed. Any other id fails with an IOException.
 */
package com.install4j.api.launcher;

import com.install4j.api.actions.AbstractInstallAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubhost.FolderContext;

public class ApplicationLauncher {

    /** What the launched application tells its caller. */
    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    public static void launchApplication(String id, String[] args, boolean blocking, final Callback callback) throws IOException {
        if ("517".equals(id)) {
            System.err.println("install4j application 517 (the installer): stand-in, nothing is installed");
            if (callback != null) {
                callback.exited(0);
            }
            return;
        }
        if (!"330".equals(id)) {
            throw new IOException("install4j application " + id + " is not available");
        }
        final AbstractInstallAction action;
        try {
            action = (AbstractInstallAction) Class.forName("install.InstallUpdateAction").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("install4j application 330 (install.InstallUpdateAction) is not on the class path", e);
        }
        final List<String> names = new ArrayList<String>();
        if (args != null) {
            for (String arg : args) {
                int eq = arg.indexOf('=');
                if (arg.startsWith("-D") && eq > 2) {
                    System.setProperty(arg.substring(2, eq), arg.substring(eq + 1));
                    names.add(arg.substring(2, eq));
                }
            }
        }
        Runnable run = new Runnable() {
            public void run() {
                boolean done;
                try {
                    done = action.install(new FolderContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    done = false;
                }
                for (String name : names) {
                    System.clearProperty(name);
                }
                if (callback != null) {
                    callback.exited(done ? 0 : 1);
                }
            }
        };
        if (blocking) {
            run.run();
        } else {
            new Thread(run, "install4j-330").start();
        }
    }
}
