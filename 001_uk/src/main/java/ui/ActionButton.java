package ui;

import javax.swing.JButton;

/**
 * A push button of the program's windows.
 */
public class ActionButton extends JButton {
}
