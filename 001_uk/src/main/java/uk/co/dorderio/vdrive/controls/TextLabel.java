package uk.co.dorderio.vdrive.controls;

import javax.swing.JLabel;

/**
 * A text label.
 */
public class TextLabel extends JLabel {
}
