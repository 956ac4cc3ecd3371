/*
 * Tests the program's options, window settings, users, login and accounts against a temporary
 * install folder that holds only the sample cddata.dat. Each test builds a Drive whose showMessage
 * records messages instead of showing them, so expected texts can be checked in the order shown.
 * install() points vdrive.home and user.home at fresh folders before each test, and restore() puts
 * them back afterwards. A test creates the drive with start(), writes its XML files into folders
 * named by VDriveOptions, then asks the drive for the manager or settings under test.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

import uk.co.dorderio.vdrive.files.XmlStore;

/**
 * Options and window settings, users.xml, login and the users window's locks, accounts.xml and the subscription check, in an
 * install folder of their own (with the sample band data).
 */
public class SettingsUsersAccountsTest {

  /**
   * Gives each test a fresh root that JUnit deletes afterwards, so files written by one test never
   * reach another.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * The user.home value from before install(), put back by restore() so later test classes see the
   * real one.
   */
  private String userHome;

  /** The program, with its messages recorded instead of shown. */
  static class Drive extends VDrive {
    /**
     * Each showMessage call appends "title: message" in call order, and tests compare the list's
     * toString, so order matters; the type, parent, source, error and last arguments are dropped.
     */
    final List<String> messages = new ArrayList<String>();

    @Override
    public void showMessage(int type, Component parent, String source, String message, String title, Exception error, boolean last) {
      messages.add(title + ": " + message);
    }
  }

  @Before
  public void install() throws Exception {
    File system = home.newFolder("data", "system");
    // The sample data is read relative to the working directory, so these tests must run from the
    // folder that holds install/.
    Files.copy(new File("install/data/system/cddata.dat").toPath(), new File(system, "cddata.dat").toPath());
    System.setProperty("vdrive.home", home.getRoot().getPath());
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.newFolder("home").getPath());
    // Switched off for every test here and switched back on in restore().
    AccountManager.storeEnabled = false;
  }

  @After
  public void restore() {
    System.clearProperty("vdrive.home");
    // Restores the value saved in install(), rather than clearing it, because user.home always
    // exists in a JVM.
    System.setProperty("user.home", userHome);
    AccountManager.storeEnabled = true;
  }

  /**
   * Tests write their files only after this returns, then ask the drive for the object that reads
   * them.
   */
  private Drive start() {
    Drive drive = new Drive();
    drive.getOptions();
    return drive;
  }

  private static void write(String folder, String file, String xml) throws Exception {
    // Creates any missing parent folders; the file is written as UTF-8 and replaces any file
    // already there.
    new File(folder).mkdirs();
    Files.write(new File(folder, file).toPath(), xml.getBytes("UTF-8"));
  }

  @Test
  public void optionsAndWindowSettingsSaveAndLoadOverTheirDefaults() throws Exception {
    Drive drive = start();
    VDriveOptions options = drive.getOptions();
    // Defaults apply when no options file exists yet.
    assertEquals(30, options.getInt("orderUploadTimeout"));
    assertEquals(new Color(250, 170, 170), options.getColor("colorOrderLineCut"));
    options.setInt("orderUploadTimeout", 45);
    options.putBoolean("showWelcomeScreen", false);
    // Saves the changed timeout (45) and the welcome-screen flag.
    options.save("options.xml");
    // The shared file is read last and wins over the user's own.
    write(options.userDir, "options.xml", "<options><orderUploadTimeout>99</orderUploadTimeout><showWelcomeScreen>false</showWelcomeScreen></options>");

    DefaultSettings settings = drive.getSettings();
    // Window settings start at their defaults (1024 wide, 70 for the offers code column).
    assertEquals(1024, settings.getInt("mainWindowWidth"));
    assertEquals(70, settings.getInt("offersColumnCode"));
    settings.setInt("mainWindowWidth", 800);
    // A key that is not a window setting is an option.
    settings.setString("orderSavePath", "/orders");
    assertEquals("/orders", options.getString("orderSavePath"));
    // Writes windows.xml into SYSTEM_FOLDER, where the next Drive reads it.
    settings.saveTo(VDriveOptions.SYSTEM_FOLDER, "windows.xml");

    Drive again = start();
    // The second drive gets 45, not the 99 from the file in the user folder, and autoLogin keeps
    // its default because no file sets it.
    assertEquals(45, again.getOptions().getInt("orderUploadTimeout"));
    assertFalse(again.getOptions().getBoolean("showWelcomeScreen"));
    assertTrue(again.getOptions().getBoolean("autoLogin"));
    assertEquals(800, again.getSettings().getInt("mainWindowWidth"));
    // Only the width was saved, so the height is still its default.
    assertEquals(768, again.getSettings().getInt("mainWindowHeight"));
  }

  /**
   * Twelve permission flags with canUploadOrders false; canHideProducts and the two back-order
   * flags are left out, so the test sees their defaults.
   */
  private static final String flags = "<canExport>true</canExport><canManageUsers>true</canManageUsers><canPrintOrders>true</canPrintOrders>"
      + "<canPrintProduct>true</canPrintProduct><canUploadOrders>false</canUploadOrders><canViewAccountScreen>true</canViewAccountScreen>"
      + "<canViewProductPricing>true</canViewProductPricing><canViewOffersScreen>true</canViewOffersScreen><canViewOptions>true</canViewOptions>"
      + "<canViewOrdersScreen>true</canViewOrdersScreen><canViewVideoList>true</canViewVideoList><canViewWelcomeScreen>true</canViewWelcomeScreen>";

  @Test
  public void usersRoundTripAndLoginRules() throws Exception {
    Drive drive = start();
    // The shipped users.xml, without the optional flags: they take their defaults, and the list is
    // saved to the install's user folder.
    write(VDriveOptions.DEFAULT_USER_DIR, "users.xml", "<users><user><username>Admin</username><password></password>" + flags + "</user>"
        + "<user><username>Logout - Guest</username><password></password>" + flags + "</user></users>");
    UserManager users = drive.getUserManager();
    // The guest, not the first user listed, is current after loading.
    assertEquals("Logout - Guest", drive.getCurrentUser().getName());
    UserPermissions admin = (UserPermissions)users.getUsers().get(0);
    // The missing flags default per user: Admin gets canHideProducts and back-order printing but
    // not back-order deletion, while the guest gets no canHideProducts.
    assertTrue(admin.getCanHideProducts());
    assertTrue(admin.getCanPrintBackOrderItems());
    assertFalse(admin.getCanDeleteBackOrderItems());
    assertFalse(((UserPermissions)users.getUsers().get(1)).getCanHideProducts());
    assertTrue(new File(VDriveOptions.USER_DIR, "users.xml").isFile());

    // Appended after Admin and the guest, so the new user is at index 2.
    users.addUser("Clerk");
    ((UserPermissions)users.getUsers().get(2)).setPassword("Secret1");
    users.saveUsers();
    users.loadUsers();
    UserPermissions clerk = (UserPermissions)users.getUsers().get(2);
    assertEquals("Secret1", clerk.getPassword());
    // A new user can print products but cannot manage users.
    assertTrue(clerk.getCanPrintProduct());
    assertFalse(clerk.getCanManageUsers());

    assertFalse(users.checkLogin(null, "clerk", "secret1".toCharArray()));
    assertFalse(users.checkLogin(null, "Nobody", new char[0]));
    // One message per failed login, in the order the calls were made.
    assertEquals("[Login Error: Invalid password.\n\nPlease check your login details., Login Error: Invalid username.\n\nPlease check your login details.]", drive.messages.toString());
    assertTrue(users.checkLogin(null, "CLERK", "Secret1".toCharArray()));
    assertEquals("Clerk", drive.getPermissions().getName());
    // Logging out returns to the guest.
    drive.logout();
    assertEquals("Logout - Guest", drive.getCurrentUser().getName());
  }

  /**
   * A users.xml in USER_DIR with no guest entry still leaves the guest current, without the
   * manage-users right of the listed users.
   */
  @Test
  public void aUsersFileWithoutTheGuestStartsWithTheGuestNotAnotherUser() throws Exception {
    Drive drive = start();
    write(VDriveOptions.USER_DIR, "users.xml", "<users><user><username>Admin</username><password></password>" + flags + "</user>"
        + "<user><username>Manager</username><password></password>" + flags + "</user></users>");
    assertEquals("Logout - Guest", drive.getCurrentUser().getName());
    assertFalse(drive.getCurrentUser().getCanManageUsers());
  }

  /**
   * Indices follow the list after reloadUsers: 0 has every box locked; 1 allows printing but not
   * export or a password reset; 2, the signed-in user, allows a reset but not export; 3 allows
   * export.
   */
  @Test
  public void adminGuestAndTheSignedInUserAreLockedInTheUsersWindow() {
    Drive drive = start();
    UserManager users = drive.getUserManager();
    users.addUser("Clerk");
    users.addUser("Till");
    assertTrue(users.checkLogin(null, "Clerk", new char[0]));
    UserManagerDialog dialog = new UserManagerDialog(drive, null);
    dialog.reloadUsers();
    dialog.userList.setSelectedIndex(0);
    assertFalse(dialog.exportDataBox.isEnabled());
    assertFalse(dialog.printProductsBox.isEnabled());
    dialog.userList.setSelectedIndex(1);
    assertTrue(dialog.printProductsBox.isEnabled());
    assertFalse(dialog.exportDataBox.isEnabled());
    assertFalse(dialog.resetPasswordButton.isEnabled());
    dialog.userList.setSelectedIndex(2);
    assertFalse(dialog.exportDataBox.isEnabled());
    assertTrue(dialog.resetPasswordButton.isEnabled());
    dialog.userList.setSelectedIndex(3);
    assertTrue(dialog.exportDataBox.isEnabled());
    dialog.dispose();
  }

  /**
   * The first account uses depot, number and flat address fields, the second accountID and a
   * nested address element; the last entry is the demo account VD0.
   */
  @Test
  public void accountsOfBothLayoutsAreDroppedAsExpiredAndTheDemoAccountStays() throws Exception {
    Drive drive = start();
    write(VDriveOptions.dataFolder, "accounts.xml", "<accounts>"
        + "<account><activationCode>DHYB-AKLE-JNFS-PIWR-TQXM</activationCode><depot>VD</depot><number>12</number><name>Acme Foods</name>"
        + "<band>2</band><settlement>2.5</settlement><addressL1>1 High St</addressL1><addressL2/><addressL3>Town</addressL3><addressL4/>"
        + "<addressPostcode>AB1 2CD</addressPostcode><addressCountry>ENGLAND</addressCountry><telephoneNumber/><email/><website/></account>"
        + "<account><activationCode>DHYBAKLEJNFSPIWRTQXM0123</activationCode><accountID>VD34</accountID><name>Corner Shop</name>"
        + "<band>Band 1</band><settlement>1</settlement><offertypes>2</offertypes>"
        + "<address><addressID>3</addressID><building>2</building><street>Low Rd</street><area/><town>Town</town><district/>"
        + "<postcode>AB3 4EF</postcode><country>ENGLAND</country><telephone/><email/><website/></address></account>"
        + "<account><activationCode>X</activationCode><accountID>VD0</accountID><name>Demo</name></account></accounts>");

    AccountManager accounts = drive.getAccountManager();
    // One expiry message per dropped account, in file order, with the flat layout's depot and
    // number joined into VD12.
    assertEquals("[Registration: Your subscription for account 'VD12 - Acme Foods' has expired.\n\n"
        + "Please contact the Support Team on 01632 960017 to renew your subscription., "
        + "Registration: Your subscription for account 'VD34 - Corner Shop' has expired.\n\n"
        + "Please contact the Support Team on 01632 960017 to renew your subscription.]", drive.messages.toString());
    // Only the demo account is left, and it becomes the selected group.
    assertEquals(1, accounts.getAccountCount());
    assertEquals("VD0", drive.getSelectedGroup().getCode());
    assertFalse(drive.isConnected());
    // Activation fails for VD12 because that account was dropped.
    assertFalse(drive.activateAccount("VD12", "DHYBAKLEJNFSPIWRTQXM0123"));
  }

  @Test
  public void accountsSavedReloadedAndSelectedBehindTheCheck() throws Exception {
    Drive drive = start();
    AccountManager accounts = drive.getAccountManager();
    ProductGroup account = new ProductGroup(drive, "DHYBAKLEJNFSPIWRTQXM0123", "VD12", "Acme Foods", "Band 2", 2.5, 1);
    // Two addresses with ids 1 and 2, held at indices 0 and 1.
    account.addLine(1, "Acme Foods", "1", "High St", "", "Town", "", "AB1 2CD", "ENGLAND", "", "", "");
    account.addLine(2, "Acme Depot", "", "Dock Rd", "", "Port", "", "AB9 8ZZ", "ENGLAND", "", "", "");
    assertEquals(0, accounts.putAccount(account));
    assertTrue(accounts.saveAccounts());

    // Reads accounts.xml directly to check that saving writes the nested layout: accountID, band
    // text, settlement, and one address element per line.
    XmlStore file = new XmlStore(drive);
    assertTrue(file.load(VDriveOptions.dataFolder, "accounts.xml"));
    Node saved = file.getElements(file.getRoot(), "account").item(0);
    assertEquals("VD12", file.getText(saved, "accountID"));
    assertEquals("Band 2", file.getText(saved, "band"));
    assertEquals(2.5, file.getDouble(saved, "settlement"), 0);
    Node depot = file.getElements(saved, "address").item(1);
    assertEquals(2, file.getInt(depot, "addressID"));
    assertEquals("Dock Rd", file.getText(depot, "street"));

    // "VD12-2" names address id 2, so the account is returned with index 1 selected.
    assertEquals(account, accounts.selectAccount("VD12-2"));
    assertEquals(1, account.getSelectedIndex());
    // Account 0, address 0 gives the display name code:id, here VD12:1.
    accounts.selectAccountAddress(0, 0);
    assertEquals("VD12:1", drive.getSelectedGroup().getDisplayName());
  }
}
