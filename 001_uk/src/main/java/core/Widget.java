package core;

import javax.swing.JPanel;

/**
 * A child component of the main frame that is kept in its list of child windows.
 */
public abstract class Widget extends JPanel {
}
