package ui;

import javax.swing.JPopupMenu;

/**
 * The pop-up menu of the program's windows.
 */
public class ContextMenu extends JPopupMenu {
}
