package uk.co.dorderio.vdrive.ui;

import javax.swing.JButton;

/**
 * A tool or dialog button.
 */
public class OptionButton extends JButton {
}
