/*
 * Opens the activation, account details, manage accounts and select account windows through the
 * main window's menu actions and dialogs, then drives them from the test thread. The tests cover a
 * failed telephone activation, checking of the details form, a long address list, and reordering
 * and deleting accounts with the result written to accounts.xml. They also cover choosing an
 * account and then its address. The accounts are built in memory by the account helper and handed
 * to the account manager.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * Help, Register/Activate...; the account details, Tools, Select Account... and Manage Accounts..., opened as the main
 * window opens them. The accounts are built by the test, behind the licence check.
 */
public class AccountWindowsTest extends WindowTestSupport {

  /**
   * Builds an account on the first band with 2.5 as the value the Settlement field edits
   * (getPrice) and one address line with id 1; callers add further lines with other ids.
   */
  private static ProductGroup account(String code, String name) {
    ProductGroup account = new ProductGroup(drive, "", code, name, drive.getBandData().getBandName(0), 2.5, "All");
    account.addLine(1, name, "1", "S Rd", "", "T", "", "AB1 2CD", "ENGLAND");
    return account;
  }

  @Test
  public void typedCodeEndsInTheFailureMessageAndTheDialogCloses() throws Exception {
    ActivationDialog dialog = open(() -> MainWindow.registerItemActionPerformed(window, null), ActivationDialog.class);
    onEdt(() -> {
      dialog.accountField.setText("123456");
      dialog.invoiceField.setText("VD1005/32");
      find(dialog, JRadioButton.class, "Activate by Telephone").doClick();
      // The typed code is not one the account accepts, so Activate must report failure and leave
      // the dialog unactivated.
      dialog.codeField.setText("DHYB-AKLE-JNFS-PIWR-TQXM-0123");
    });
    click(dialog, "Activate");
    assertTrue(drive.lastMessage(), drive.lastMessage().startsWith("Failed to Activate " + VDrive.APP_NAME + " Account '123456'."));
    assertFalse(dialog.isActivated());
    closed(dialog);
  }

  @Test
  public void accountDetailsAreCheckedThenWrittenIntoTheAccount() throws Exception {
    ProductGroup account = account("VD12", "Acme");
    AccountDetailsDialog dialog = window.getAccountDetailsWindow();
    onEdt(() -> {
      dialog.loadAccount(account);
      dialog.setChanged(true);
    });
    open(dialog::showAndFocus, AccountDetailsDialog.class);
    onEdt(() -> dialog.tradingNameField.setText(""));
    click(dialog, "OK");
    assertEquals("Please enter your trading name.", drive.lastMessage());
    onEdt(() -> {
      dialog.tradingNameField.setText("Acme Stores");
      // 2.555 is rejected and keeps the dialog open; 3.5 is then accepted and written into the
      // account with the new trading name.
      dialog.settlementField.setText("2.555");
    });
    click(dialog, "OK");
    assertTrue(drive.lastMessage().startsWith("Invalid Settlement."));
    assertTrue(dialog.isShowing());
    onEdt(() -> dialog.settlementField.setText("3.5"));
    click(dialog, "OK");
    closed(dialog);
    assertEquals("Acme Stores", account.getDescription());
    assertEquals(3.5, account.getPrice(), 0);
  }

  @Test
  public void accountDetailsScrollToTheLastOfManyAddresses() throws Exception {
    ProductGroup account = account("VD78", "Echo");
    // Ids 2 to 20 add 19 lines to the first, making 20, so index 19 below is the last one.
    for (int id = 2; id <= 20; id++) account.addLine(id, "Depot " + id, "", "Dock Rd", "", "Port", "", "AB9 8ZZ", "ENGLAND");
    AccountDetailsDialog dialog = window.getAccountDetailsWindow();
    onEdt(() -> dialog.loadAccount(account));
    open(dialog::showAndFocus, AccountDetailsDialog.class);
    JList<?> rows = (JList<?>)dialog.addressList.getComponent(0);
    Rectangle last = rows.getCellBounds(19, 19);
    // Passes only if the list's height takes in all 20 rows, so that the last one can be scrolled
    // to.
    assertTrue(last.y + last.height <= rows.getHeight());
    click(dialog, "Cancel");
    closed(dialog);
  }

  @Test
  public void manageAccountsMovesDeletesAndApplies() throws Exception {
    AccountManager accounts = drive.getAccountManager();
    accounts.putAccount(account("VD12", "Acme"));
    accounts.putAccount(account("VD34", "Bravo"));
    ManageAccountsDialog dialog = open(() -> MainWindow.manageAccountsItemActionPerformed(window, null), ManageAccountsDialog.class);
    onEdt(() -> dialog.accountList.setSelectedIndex(1));
    // The up button moves the selected account, VD34 at index 1, one place up to index 0.
    click(dialog, "/\\");
    assertEquals("VD34", accounts.getAccount(0).getCode());
    click(dialog, "Apply");
    String saved = read(new File(VDriveOptions.dataFolder, "accounts.xml"));
    // Apply must write accounts.xml with VD34 ahead of VD12, the new order.
    assertTrue(saved, saved.indexOf("VD34") >= 0 && saved.indexOf("VD34") < saved.indexOf("VD12"));

    // Edit opens the account's details over the selected account.
    onEdt(() -> dialog.accountList.setSelectedIndex(0));
    clickLater(dialog, "Edit...");
    AccountDetailsDialog details = showing(AccountDetailsDialog.class);
    assertEquals("Bravo", details.tradingNameField.getText());
    click(details, "Cancel");
    closed(details);

    // Deleting VD34 (selected in the list) leaves the manager's selected account VD12 selected.
    accounts.setSelectedIndex(1);
    // drive.answer is the reply the delete question gets; with 0 the delete goes ahead, as the
    // count of 1 below shows.
    drive.answer = 0;
    click(dialog, "Delete...");
    assertEquals(1, accounts.getAccountCount());
    assertEquals("VD12", accounts.getAccount(0).getCode());
    assertEquals("VD12", accounts.getSelectedAccount().getCode());
    click(dialog, "OK");
    closed(dialog);
    // After OK, accounts.xml holds no trace of VD34.
    assertFalse(read(new File(VDriveOptions.dataFolder, "accounts.xml")).contains("VD34"));
  }

  @Test
  public void selectAccountAsksForTheAccountThenItsAddress() throws Exception {
    ProductGroup account = account("VD56", "Delta");
    account.addLine(2, "Delta Depot", "", "Dock Rd", "", "Port", "", "AB9 8ZZ", "ENGLAND");
    drive.getAccountManager().putAccount(account);
    // The action asks two questions in turn and waits on each, so it runs on its own thread while
    // choose answers them from the test thread.
    Thread select = new Thread(() -> MainWindow.selectAccountItemActionPerformed(window, null));
    select.start();
    choose("VD56");
    choose("Depot");
    select.join(5000);
    assertEquals("VD56", drive.getSelectedGroup().getCode());
    // Index 1 is the second address line, the Delta Depot added with id 2.
    assertEquals(1, drive.getSelectedGroup().getSelectedIndex());
  }

  /** Picks the choice that holds the text in the question the program shows, and presses OK. */
  private static void choose(String text) throws Exception {
    JOptionPane pane = null;
    // Polls up to 100 times at 50 ms, about 5 seconds, for any showing dialog that holds an option
    // pane.
    for (int i = 0; i < 100 && pane == null; i++) {
      for (Window shown : Window.getWindows())
        if (shown instanceof JDialog && shown.isShowing()) pane = find((JDialog)shown, JOptionPane.class, null);
      if (pane == null) Thread.sleep(50);
    }
    JComboBox<?> choices = find(pane, JComboBox.class, null);
    onEdt(() -> {
      // The loop does not stop at a match, so the last item containing the text is the one
      // selected; the combo box is changed only on the event thread.
      for (int i = 0; i < choices.getItemCount(); i++)
        if (choices.getItemAt(i).toString().contains(text)) choices.setSelectedIndex(i);
    });
    click(pane, "OK");
  }
}
