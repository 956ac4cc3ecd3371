package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import core.AppContext;
import uk.co.dorderio.vdrive.files.FileType;

/**
 * The program: its start, its state and the services its windows and data classes call.
 */
public class VDrive extends AppContext {

    // storage (issue 3)

    // settings, users and accounts (issue 4)

    // catalogue data (issue 5)

    // window services (issue 6)

    /**
     * Shows a message to the user and logs it (as an error when there is an exception).
     *
     * @param type a JOptionPane message type, e.g. 1 for information
     * @param parent the window the message belongs to, or null
     * @param source the class name the message is logged under
     * @param last passed through by the callers; the message does not depend on it
     */
    public void showMessage(int type, Component parent, String source, String message, String title, Exception error, boolean last) {
        report(type, parent, source, message, title, error);
    }

    private static void report(int type, Component parent, String source, String message, String title, Exception error) {
        Logger logger = Logger.getLogger(source);
        if (error != null) logger.error(title + ": " + message, error);
        else logger.info(title + ": " + message);
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    public void showMessage(int type, Component parent, String source, String message, String title, boolean last) {
        showMessage(type, parent, source, message, title, null, last);
    }

    public void showMessage(Component parent, String message, String title) {
        showMessage(JOptionPane.INFORMATION_MESSAGE, parent, getClass().getName(), message, title, null, false);
    }

    /** The message of a class that has no window at hand: shown without a parent, under the look and feel's title. */
    public static void showMessage(int type, String source, String message, Exception error, boolean last) {
        report(type, null, source, message, UIManager.getString("OptionPane.messageDialogTitle"), error);
    }

    /**
     * Asks a question.
     *
     * @param options a JOptionPane option type: 0 yes/no, 1 yes/no/cancel, 2 OK/cancel
     * @return the index of the answer (0 yes or OK), -1 when the window is closed
     */
    public int showConfirm(Component parent, String message, String title, int options) {
        return JOptionPane.showConfirmDialog(parent, message, title, options);
    }

    /**
     * Asks for a line of text.
     *
     * @param type a JOptionPane message type
     * @param tip the tool tip of the text field
     * @return the text, or null when cancelled
     */
    public String showInputDialog(String message, String title, String initial, int type, String tip) {
        JTextField field = new JTextField(initial, 20);
        field.setToolTipText(tip);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(message));
        panel.add(field);
        int answer = JOptionPane.showConfirmDialog(getDialogParent(), panel, title, JOptionPane.OK_CANCEL_OPTION, type);
        return answer == JOptionPane.OK_OPTION ? field.getText() : null;
    }

    /**
     * Lets the user pick one of the choices.
     *
     * @return the index of the choice, -1 when cancelled
     */
    public int showSelectionDialog(String message, String title, String[] choices) {
        Object choice = JOptionPane.showInputDialog(getDialogParent(), message, title, JOptionPane.QUESTION_MESSAGE, null, choices, choices.length > 0 ? choices[0] : null);
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(choice)) return i;
        return -1;
    }

    /**
     * Asks for one file.
     *
     * @param mode 0 to open, 1 to save
     * @param folder the folder to start in, or a file in it
     * @param allTypes true to offer "All Files" too
     * @return the chosen path, "" when cancelled; a saved file without one of its type's endings gets the first
     */
    @Override
    public String chooseFile(Component parent, int mode, String title, String folder, FileType[] types, String defaultName, boolean allTypes) {
        JFileChooser chooser = new JFileChooser(folder == null || folder.isEmpty() ? null : new File(folder));
        chooser.setDialogTitle(title);
        chooser.setAcceptAllFileFilterUsed(allTypes);
        for (FileType type : types)
            chooser.addChoosableFileFilter(type);
        if (types.length > 0) chooser.setFileFilter(types[0]);
        if (defaultName != null && !defaultName.isEmpty()) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        int answer = mode == 1 ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) return "";
        String path = chooser.getSelectedFile().getPath();
        if (mode == 1 && chooser.getFileFilter() instanceof FileType) {
            FileType type = (FileType)chooser.getFileFilter();
            if (!type.matches(path)) path += type.getExtension();
        }
        return path;
    }

    /**
     * Lets the user move names from a left-hand list into a right-hand one.
     *
     * @param available the names on the left; null for none
     * @param chosen the names already on the right
     * @return the names on the right, none when cancelled
     */
    public String[] chooseFiles(String message, String title, String[] available, String[] chosen, String okText, String cancelText) {
        DefaultListModel left = new DefaultListModel();
        DefaultListModel right = new DefaultListModel();
        if (available != null)
            for (String name : available) left.addElement(name);
        for (String name : chosen) right.addElement(name);
        JList leftList = new JList(left);
        JList rightList = new JList(right);
        JButton add = new JButton(">>");
        JButton remove = new JButton("<<");
        add.addActionListener(e -> moveSelected(leftList, left, right));
        remove.addActionListener(e -> moveSelected(rightList, right, left));
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(add);
        buttons.add(remove);
        JPanel lists = new JPanel(new BorderLayout(4, 4));
        lists.add(new JLabel(message), BorderLayout.NORTH);
        lists.add(new JScrollPane(leftList), BorderLayout.WEST);
        lists.add(buttons, BorderLayout.CENTER);
        lists.add(new JScrollPane(rightList), BorderLayout.EAST);
        Object[] options = {okText, cancelText};
        if (JOptionPane.showOptionDialog(getDialogParent(), lists, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]) != 0) return new String[0];
        String[] result = new String[right.size()];
        right.copyInto(result);
        return result;
    }

    private static void moveSelected(JList from, DefaultListModel source, DefaultListModel target) {
        for (Object name : from.getSelectedValuesList()) {
            source.removeElement(name);
            target.addElement(name);
        }
    }

    /** Asks whether an existing file may be replaced. */
    public boolean confirmOverwrite(String path) {
        return showConfirm(getDialogParent(), path + " already exists.\n\nDo you want to replace it?", "Replace File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * An image from a .vit archive (a ZIP file) of the install folder.
     *
     * @param vit the archive's path, relative to the install folder
     * @param name the entry's name
     * @param flag passed false by every caller
     * @return the image, or a blank (transparent) one when the archive or the entry is missing
     */
    public static ImageIcon loadIcon(String vit, String name, boolean flag) {
        File archive = new File(vit);
        if (!archive.isAbsolute()) archive = new File(installFolder(), vit);
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    BufferedImage image = ImageIO.read(in);
                    if (image != null) return new ImageIcon(image);
                }
            }
        } catch (IOException e) {
            Logger.getLogger(VDrive.class.getName()).warn("Cannot read " + name + " from " + archive, e);
        }
        // The size is taken from a name such as "orders-15.png"; 16 when it has none.
        Matcher size = Pattern.compile("-(\\d+)\\.[^.]*$").matcher(name);
        int side = size.find() ? Integer.parseInt(size.group(1)) : 16;
        return new ImageIcon(new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB));
    }

    /** The install folder: the system property vdrive.home, else the working folder. */
    private static File installFolder() {
        return new File(System.getProperty("vdrive.home", System.getProperty("user.dir")));
    }

    /** A predefined cursor, e.g. 0 default, 3 wait. */
    public static Cursor cursorFor(int type) {
        return Cursor.getPredefinedCursor(type);
    }

    /** Moves the divider to a stored location; a negative one (never stored) leaves it where it is. */
    public static void applyDividerLocation(JSplitPane pane, int location) {
        if (location >= 0) pane.setDividerLocation(location);
    }

    /** The top left corner that centres a window of the size on the screen's usable area. */
    public Point computeCentre(int width, int height) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Point(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2);
    }

    /** The parent of the program's own dialogs: the first registered frame, or none. */
    private Component getDialogParent() {
        for (Component window : getRegisteredWindows())
            if (window instanceof Frame) return window;
        return null;
    }

    // tabs (issue 7)

    // orders (issue 8)

    // server (issue 9)

    // barcodes and labels (issue 10)

    // accounts and users windows (issue 11)

    // options, help, conversion, logging (issue 12)

    // updates (issue 13)

    // start (issue 14)
}
