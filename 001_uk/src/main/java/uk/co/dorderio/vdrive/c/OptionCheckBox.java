package uk.co.dorderio.vdrive.c;

import javax.swing.JCheckBox;

/**
 * A check box for one option.
 */
public class OptionCheckBox extends JCheckBox {
}
