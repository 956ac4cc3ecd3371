/*
 * Example of the install4j host's part, for the stand-in: builds an installer context over real
 * folders and runs the actions of 002_install and 003_install, loaded by class name as the host
 * loads them.
 *
 *   install   <contentDir> <mediaDir> [images] [videos]   InstallMediaAction, with the named components selected
 *   uninstall <contentDir>                               UninstallMediaAction (asks Yes/No first)
 *   update    <opsFile> <numOps>                         InstallUpdateAction with -Dops / -DnumOps
 */
package stubhost;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AbstractUninstallAction;

import java.util.Arrays;
import java.util.List;

public class InstallerExample {

    public static void main(String[] args) throws Exception {
        FolderContext context = new FolderContext();
        boolean done;
        if (args.length >= 3 && args[0].equals("install")) {
            List<String> chosen = Arrays.asList(args).subList(3, args.length);
            context.setVariable("sys.contentDir", args[1]);
            context.setVariable("sys.mediaDir", args[2]);
            context.addComponent("Install Image & Text Files", chosen.contains("images"));
            context.addComponent("Install Video Files", chosen.contains("videos"));
            done = ((AbstractInstallAction) load("install.InstallMediaAction")).install(context);
            System.out.println("registered for uninstall: " + context.getUninstallFiles());
        } else if (args.length == 2 && args[0].equals("uninstall")) {
            context.setVariable("sys.contentDir", args[1]);
            done = ((AbstractUninstallAction) load("install.UninstallMediaAction")).uninstall(context);
        } else if (args.length == 3 && args[0].equals("update")) {
            System.setProperty("ops", args[1]);
            System.setProperty("numOps", args[2]);
            done = ((AbstractInstallAction) load("install.InstallUpdateAction")).install(context);
        } else {
            System.err.println("usage: install <contentDir> <mediaDir> [images] [videos] | uninstall <contentDir> | update <opsFile> <numOps>");
            System.exit(2);
            return;
        }
        System.out.println("action returned " + done);
        System.exit(done ? 0 : 1);
    }

    private static Object load(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
