package ui;

import javax.swing.JCheckBox;

/**
 * A check box of the program's windows.
 */
public class CheckBox extends JCheckBox {
}
