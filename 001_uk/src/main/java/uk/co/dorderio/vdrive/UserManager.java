package uk.co.dorderio.vdrive;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.dorderio.vdrive.files.XmlStore;

/**
 * The class used for handling all user information in VDrive.
 */
public final class UserManager {
  private int currentIndex;
  /**
   * Holds only UserPermissions objects, which are cast on every read. currentIndex is a position
   * in this list.
   */
  private List users;
  private VDrive drive;

  /**
   * Creates a new instance of this class.
   *
   * @param drive A reference to the VDrive application.
   */
  public UserManager(VDrive drive) {
    this.drive = drive;
    this.users = new ArrayList();

    // Loading never leaves the list without a current user, because the guest is added whenever it
    // is missing.
    loadUsers();
  }

  /**
   * Gets a reference to the list of users.
   *
   * @return A reference to a List object representing the list of users.
   */
  public final List getUsers() {
    return this.users;
  }

  /**
   * Sets the current logged-in user.
   *
   * @param value The index position of the current logged-in user.
   */
  public final void setCurrentIndex(int value) {
    // Must be a valid index into getUsers(), because getCurrentUser reads it without a check.
    this.currentIndex = value;
  }

  /**
   * Checks for valid login details.
   *
   * @param parent A reference to a parent container for this method.
   * @param username The username entered by the user.
   * @param password The password entered by the user.
   *
   * @return True if the login was successful, false otherwise.
   */
  public final boolean checkLogin(Container parent, String username, char[] password) {
    for (Object obj : this.users) {
      UserPermissions user = (UserPermissions)obj;

      // Usernames match here regardless of case, although indexOfUser is case-sensitive. The first
      // match ends the search.
      if (username.toLowerCase().equals(user.getUsername().toLowerCase())) {
        char[] storedPassword = user.getPassword().toCharArray();
        boolean valid;

        // Passwords of different lengths fail at once. Otherwise characters are compared until the
        // first one that differs.
        if (password.length == storedPassword.length) {
          valid = true;

          for (int i = 0; i < storedPassword.length; ++i) {
            if (password[i] != storedPassword[i]) {
              valid = false;
              break;
            }
          }
        } else {
          valid = false;
        }

        if (valid) {
          this.currentIndex = this.users.indexOf(user);
          return true;
        }

        // A known username with the wrong password stops the search. Later users with the same
        // name in a different case are never tried.
        this.drive.showMessage(JOptionPane.INFORMATION_MESSAGE, parent, getClass().getName(), "Invalid password.\n\nPlease check your login details.", "Login Error", false);
        return false;
      }
    }

    this.drive.showMessage(JOptionPane.INFORMATION_MESSAGE, parent, getClass().getName(), "Invalid username.\n\nPlease check your login details.", "Login Error", false);
    return false;
  }

  /**
   * Adds a new user to the list of users.
   *
   * @param username The username of the new user.
   */
  public final void addUser(String username) {
    // A new user has an empty password and only the welcome screen and print product permissions,
    // the same as the guest. It is not written to users.xml until saveUsers is called.
    this.users.add(new UserPermissions(this.drive, username, "", true, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false));
  }

  /**
   * Gets the current user.
   *
   * @return The current user.
   */
  public final UserPermissions getCurrentUser() {
    return (UserPermissions)this.users.get(this.currentIndex);
  }

  /**
   * Gets the index of the user given the specified username.
   *
   * @param username The username of the user that is the target of this search.
   *
   * @return The index of the user within the list managed by this class, or -1 if no user matches.
   */
  public final int indexOfUser(String username) {
    for (Object obj : this.users) {
      UserPermissions user = (UserPermissions)obj;

      // Exact, case-sensitive match. The first match is returned.
      if (user.getUsername().equals(username)) return this.users.indexOf(user);
    }

    return -1;
  }

  /**
   * Loads the user details from persistent storage.
   */
  public final void loadUsers() {
    // Cleared first, so a reload replaces the list rather than adding to it.
    this.users.clear();

    boolean saveRequired = false;

    XmlStore store = new XmlStore(this.drive);

    try {
      boolean loaded = store.load(VDriveOptions.USER_DIR, "users.xml");

      // When the user copy cannot be loaded, the defaults are read instead and then saved to the
      // user directory further down.
      if (!loaded) {
        saveRequired = true;
        loaded = store.load(VDriveOptions.DEFAULT_USER_DIR, "users.xml");
      }

      if (loaded) {
        NodeList list = store.getElements(store.getRoot(), "user");

        for (int i = 0; i < list.getLength(); ++i) {
          Node user = list.item(i);

          String username = store.getText(user, "username");
          String password = store.getText(user, "password");

          boolean canExport = store.getFlag(user, "canExport");
          boolean canHideProducts = false;

          // If reading this flag throws, hiding products is allowed only for a user named exactly
          // "Admin".
          try {
            canHideProducts = store.getFlag(user, "canHideProducts");
          }
          catch (Exception e) {
            canHideProducts = username.equals("Admin");
          }

          boolean canManageUsers = store.getFlag(user, "canManageUsers");
          boolean canPrintOrders = store.getFlag(user, "canPrintOrders");
          boolean canPrintProduct = store.getFlag(user, "canPrintProduct");
          boolean canUploadOrders = store.getFlag(user, "canUploadOrders");
          boolean canViewAccountScreen = store.getFlag(user, "canViewAccountScreen");

          boolean canViewProductPricing = store.getFlag(user, "canViewProductPricing");
          boolean canViewOffersScreen = store.getFlag(user, "canViewOffersScreen");
          boolean canViewOptions = store.getFlag(user, "canViewOptions");
          boolean canViewOrdersScreen = store.getFlag(user, "canViewOrdersScreen");
          boolean canViewVideoList = store.getFlag(user, "canViewVideoList");
          boolean canViewWelcomeScreen = store.getFlag(user, "canViewWelcomeScreen");

          boolean canPrintBackOrderItems = false;

          try {
            canPrintBackOrderItems = store.getFlag(user, "canPrintBackOrderItems");
          }
          catch (Exception e) {
            // The three back order flags fall back to related permissions when reading them
            // throws. A failure on any other flag abandons the whole load and leaves only the
            // built-in users.
            canPrintBackOrderItems = canPrintOrders;
          }

          boolean canDeleteBackOrderItems = false;

          try {
            canDeleteBackOrderItems = store.getFlag(user, "canDeleteBackOrderItems");
          }
          catch (Exception e) {
            canDeleteBackOrderItems = canUploadOrders;
          }

          boolean canViewBackOrderItemsScreen = false;

          try {
            canViewBackOrderItemsScreen = store.getFlag(user, "canViewBackOrderItemsScreen");
          }
          catch (Exception e) {
            canViewBackOrderItemsScreen = canViewOrdersScreen;
          }

          // Arguments follow the constructor's parameter order, not the order in which the flags
          // were read.
          this.users.add(new UserPermissions(this.drive, username, password, canViewWelcomeScreen, canManageUsers, canViewOptions, canPrintProduct, canExport, canViewProductPricing, canViewOffersScreen, canViewVideoList, canViewOrdersScreen, canViewBackOrderItemsScreen, canPrintOrders, canUploadOrders, canPrintBackOrderItems, canDeleteBackOrderItems, canViewAccountScreen, canHideProducts));
        }

        // After a load, the guest is always the current user.
        this.currentIndex = indexOfUser("Logout - Guest");
        // A users file without the guest gets the built-in one, so no other user is signed in in its place
        if (this.currentIndex < 0) {
          this.users.add(new UserPermissions(this.drive, "Logout - Guest", "", true, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false));
          this.currentIndex = this.users.size() - 1;
        }

        // This runs after the guest has been added, so the copy written to the user directory
        // always contains it.
        if (saveRequired) saveUsers();
        return;
      }
    } catch (Exception e) {
      // After any failure the partly built list is discarded below. When neither file loads, no
      // message is shown.
      this.drive.showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), e.getMessage(), "Error Reading User Details", e, false);
    }

    // Nothing could be loaded: fall back to the built-in Admin and Guest users
    this.users.clear();
    this.users.add(new UserPermissions(this.drive, "Admin", "", true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true));

    this.users.add(new UserPermissions(this.drive, "Logout - Guest", "", true, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false));
    // Index 1 is the guest added above. These built-in users are not saved.
    this.currentIndex = 1;
  }

  /**
   * Saves the user details to persistent storage.
   */
  public final void saveUsers() {
    XmlStore store = new XmlStore(this.drive);
    // The document is rebuilt from scratch, so every user in the list, including the guest,
    // replaces the previous file contents.
    store.create("users");

    for (int i = 0; i < this.users.size(); ++i) {
      UserPermissions user = (UserPermissions)this.users.get(i);

      Node root = store.getRoot();
      Node userNode = store.appendElement(root, "user");

      Node n = store.appendElement(userNode, "username");
      n.setTextContent(user.getUsername());

      n = store.appendElement(userNode, "password");
      // Written exactly as held in the record.
      n.setTextContent(user.getPassword());

      n = store.appendElement(userNode, "canExport");
      store.setFlag(n, user.getCanExport());

      n = store.appendElement(userNode, "canHideProducts");
      store.setFlag(n, user.getCanHideProducts());

      n = store.appendElement(userNode, "canManageUsers");
      store.setFlag(n, user.getCanManageUsers());

      n = store.appendElement(userNode, "canPrintOrders");
      store.setFlag(n, user.getCanPrintOrders());

      n = store.appendElement(userNode, "canPrintProduct");
      store.setFlag(n, user.getCanPrintProduct());

      n = store.appendElement(userNode, "canPrintBackOrderItems");
      store.setFlag(n, user.getCanPrintBackOrderItems());

      n = store.appendElement(userNode, "canDeleteBackOrderItems");
      store.setFlag(n, user.getCanDeleteBackOrderItems());

      n = store.appendElement(userNode, "canUploadOrders");
      store.setFlag(n, user.getCanUploadOrders());

      n = store.appendElement(userNode, "canViewAccountScreen");
      store.setFlag(n, user.getCanViewAccountScreen());

      n = store.appendElement(userNode, "canViewProductPricing");
      store.setFlag(n, user.getCanViewProductPricing());

      n = store.appendElement(userNode, "canViewOffersScreen");
      store.setFlag(n, user.getCanViewOffersScreen());

      n = store.appendElement(userNode, "canViewOptions");
      store.setFlag(n, user.getCanViewOptions());

      n = store.appendElement(userNode, "canViewOrdersScreen");
      store.setFlag(n, user.getCanViewOrdersScreen());

      n = store.appendElement(userNode, "canViewBackOrderItemsScreen");
      store.setFlag(n, user.getCanViewBackOrderItemsScreen());

      n = store.appendElement(userNode, "canViewVideoList");
      store.setFlag(n, user.getCanViewVideoList());

      n = store.appendElement(userNode, "canViewWelcomeScreen");
      store.setFlag(n, user.getCanViewWelcomeScreen());
    }
    try {
        store.save(VDriveOptions.USER_DIR, "users.xml");
    }
    catch (Exception ex) {
        // The failure is reported and not rethrown, so callers cannot tell whether the save
        // succeeded.
        VDrive.showMessage(JOptionPane.INFORMATION_MESSAGE, this.getClass().getName(), "Error Writing User Details: " + ex.getMessage(), ex, false);
    }
  }
}
