/*
 * Fills the customer database over JDBC with two band names, two customers and two delivery
 * addresses for one of them. It then drives the Select Account dialog, opened from a background
 * thread: two searches, a selection and OK. The checks cover the chosen customer's description,
 * band, price type and address lines, and that it becomes the selected group. A new order tab must
 * take its code, and the product's nett price must move from the demo price to the band's price.
 * When the server gives an SQL error, assumeNoException turns the test into a skipped one.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assume.assumeNoException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * Tools, Select Account... in rep mode: the customer search over the MariaDB customer database
 * (db/customers.sql); the chosen customer becomes the selected account, so prices follow its band.
 * Skipped when no database server answers.
 */
public class AccountSearchTest extends WindowTestSupport {

  @Test
  public void searchFindsCustomersAndOkSelectsTheAccountWithItsAddressAndBand() throws Exception {
    // The second band name; customer VD12 is tied to it through the band_two catalogue row
    // inserted below.
    String band = drive.getBandData().getBandName(1);
    Product product = drive.getRecord(3);
    // The price before any account is chosen, kept to show that the selection changes it.
    double demoPrice = product.getNettPrice(drive.getSelectedGroup());
    try (Connection connection = DriverManager.getConnection(System.getProperty("vdrive.customerdb.url", "jdbc:mariadb://localhost:3306/"), System.getProperty("vdrive.customerdb.user", "vdrive"), System.getProperty("vdrive.customerdb.password"));
        Statement sql = connection.createStatement()) {
      sql.execute("USE customers");
      // All four tables are emptied first, so the result counts below do not depend on rows left
      // by earlier runs.
      for (String table : new String[] {"delivery_address", "address", "customer", "System.catalogue"}) sql.execute("DELETE FROM " + table);
      sql.execute("INSERT INTO System.catalogue VALUES ('band_one', '" + drive.getBandData().getBandName(0) + "'), ('band_two', '" + band + "')");
      // The doubled quote is SQL escaping for O'Neill, so the lower-case search for o'neill must
      // find exactly this one customer.
      sql.execute("INSERT INTO customer VALUES ('VD12', 'Acme Stores', 'band_two', 2.5, 'Nett'), ('VD34', 'Bravo O''Neill', 'band_one', 0, 'All')");
      sql.execute("INSERT INTO address VALUES (1, '1', 'High St', '', 'Leeds', 'Yorks', 'LS1 1AA', 'ENGLAND'), (2, '2', 'Low Rd', '', 'York', 'Yorks', 'YO1 1AA', 'ENGLAND')");
      sql.execute("INSERT INTO delivery_address VALUES (1, 'Shop', 'VD12', 1), (2, 'Depot', 'VD12', 2)");
    } catch (java.sql.SQLException e) {
      assumeNoException(e);
    }
    System.setProperty("vdrive.repMode", "true");
    // The menu action runs on its own thread so the test thread can work the dialog it opens; join
    // waits at most 5 seconds for it to end.
    Thread select = new Thread(() -> MainWindow.selectAccountItemActionPerformed(window, null));
    select.start();
    AccountSearchDialog dialog = showing(AccountSearchDialog.class);
    onEdt(() -> dialog.searchField.setText("o'neill"));
    click(dialog, "Search");
    assertEquals(1, dialog.accountList.getItems().length);
    onEdt(() -> dialog.searchField.setText("ACME"));
    click(dialog, "Search");
    assertEquals("VD12 - Acme Stores", dialog.accountList.getItems()[0]);
    onEdt(() -> dialog.accountList.setSelectedIndex(0));
    click(dialog, "OK");
    select.join(5000);
    ProductGroup account = dialog.getSelectedAccount();
    assertEquals("Acme Stores", account.getDescription());
    assertEquals(band, account.getReference());
    assertEquals(2, account.getPriceType());
    // Two lines come from the two delivery_address rows for VD12, and the first of them is
    // selected.
    assertEquals(2, account.getLineCount());
    assertEquals(0, account.getSelectedIndex());
    assertEquals(account, drive.getSelectedGroup());
    onEdt(() -> window.getOrdersWindow().newOrder(false, false));
    assertEquals("VD12", window.getOrdersWindow().getSelectedTab().getProductGroup().getCode());
    assertEquals(product.getPricing().getPriceByName(band), product.getNettPrice(drive.getSelectedGroup()), 0);
    assertNotEquals(demoPrice, product.getNettPrice(drive.getSelectedGroup()), 0);
    System.clearProperty("vdrive.repMode");
  }
}
