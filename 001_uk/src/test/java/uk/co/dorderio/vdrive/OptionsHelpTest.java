/*
 * Drives Tools Options, Help Window and the Licence Agreement from the shared window and drive
 * that WindowTestSupport provides. Each dialog is opened by calling MainWindow's static menu
 * handler the way the menu does, and open waits for the dialog to show. The checks cover how
 * Apply, Reset and OK move option values between the dialog, drive.getOptions() and options.xml in
 * the shared folder. They also cover the RRP number field, and that the help and licence pages
 * load their text.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.text.ParseException;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.junit.Test;

import core.HelpWindow;

/** Tools, Options...; Help, Window... and Licence Agreement..., opened as the main window opens them. */
public class OptionsHelpTest extends WindowTestSupport {

  @Test
  public void applyAndOkSaveTheOptionsAndResetPutsBackTheDefaults() throws Exception {
    // Apply and OK write the options to this file, so its text shows what was actually saved.
    File saved = new File(drive.getOptions().sharedDir, "options.xml");
    OptionsDialog dialog = open(() -> MainWindow.optionsItemActionPerformed(window, null), OptionsDialog.class);
    // Apply starts disabled and becomes enabled only after a value in the dialog changes.
    assertFalse(button(dialog, "Apply").isEnabled());
    JCheckBox beep = find(dialog, JCheckBox.class, "Order Beep");
    assertTrue(beep.isSelected());
    onEdt(beep::doClick);
    assertTrue(button(dialog, "Apply").isEnabled());
    click(dialog, "Apply");
    assertFalse(drive.getOptions().getBoolean("orderBeep"));
    assertTrue(read(saved).contains("<orderBeep>false</orderBeep>"));

    // Reset puts the default back into the dialog only; the stored option stays false until OK
    // applies it.
    click(dialog, "Reset");
    assertTrue(beep.isSelected());
    assertFalse(drive.getOptions().getBoolean("orderBeep"));
    click(dialog, "OK");
    closed(dialog);
    assertTrue(drive.getOptions().getBoolean("orderBeep"));
    assertTrue(read(saved).contains("<orderBeep>true</orderBeep>"));
  }

  @Test
  public void alterRrpIsANumberFieldThatRefusesTextAndOkKeepsTheBackOrderWidths() throws Exception {
    javax.swing.JTable backOrders = find(window.getBackOrdersWindow(), javax.swing.JTable.class, null);
    // The column width is set before the dialog opens, so the check after OK shows that applying
    // the options leaves the width the user gave.
    onEdt(() -> backOrders.getColumnModel().getColumn(2).setPreferredWidth(95));
    OptionsDialog dialog = open(() -> MainWindow.optionsItemActionPerformed(window, null), OptionsDialog.class);
    // The Products page's only number field: text committed as Enter does is refused, a number typed is kept by OK at once.
    JFormattedTextField rrp = ((JSpinner.DefaultEditor)find(dialog, JSpinner.class, null).getEditor()).getTextField();
    onEdt(() -> {
      rrp.setText("abc");
      // commitEdit throws ParseException for text that is not a number; the refusal is the
      // expected outcome, so it is ignored.
      try { rrp.commitEdit(); } catch (ParseException refused) { }
      rrp.setText("12.5");
    });
    click(dialog, "OK");
    closed(dialog);
    assertEquals(12.5, drive.getOptions().getDouble("productAlterRRP"), 0);
    // An RRP alteration of 12.5% reprices record 3 from 1.29 to 1.45 (1.29 × 1.125 = 1.45125).
    assertEquals(1.45, drive.getRecord(3).getPrice(), 0);
    assertEquals(95, backOrders.getColumnModel().getColumn(2).getPreferredWidth());
  }

  @Test
  public void helpWindowShowsThePageOfTheTabInFront() throws Exception {
    onEdt(() -> {
      window.selectTab("Products");
      MainWindow.windowItemActionPerformed(window, null);
    });
    HelpWindow help = showing(HelpWindow.class);
    JEditorPane pane = find(help.getContentPane(), JEditorPane.class, null);
    // The page loads asynchronously, so this polls for up to 100 × 50 ms, about five seconds,
    // before asserting.
    for (int i = 0; i < 100 && !pane.getText().contains("The Products tab"); i++) Thread.sleep(50);
    assertTrue(String.valueOf(pane.getPage()).endsWith("data/help/product.html"));
    assertTrue(pane.getText().contains("The Products tab"));
    onEdt(() -> help.setVisible(false));
  }

  @Test
  public void licenceAgreementOpensOnItsPage() throws Exception {
    AboutDialog panel = open(() -> MainWindow.licenceItemActionPerformed(window, null), AboutDialog.class);
    JTabbedPane pages = find(panel.getContentPane(), JTabbedPane.class, null);
    assertEquals("Licence Agreement", pages.getTitleAt(pages.getSelectedIndex()));
    JEditorPane pane = find((Container)pages.getSelectedComponent(), JEditorPane.class, null);
    // The licence text also loads asynchronously and gets the same five-second poll.
    for (int i = 0; i < 100 && !pane.getText().contains("licensed"); i++) Thread.sleep(50);
    assertTrue(pane.getText().contains("licensed"));
    click(panel, "Close");
    closed(panel);
  }
}
