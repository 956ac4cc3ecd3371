/*
 * Drives File, Login... and Log Out, Tools, Change Password... and Manage Users... through the
 * main window's own action methods. Each modal dialog is opened on a separate thread by open(),
 * its fields are set on the event thread, and its buttons are clicked there. The test Drive
 * records every message and answers questions with drive.answer and inputs from the drive.inputs
 * queue. The saved users.xml is then read back to check what was stored. drive and window are
 * static and shared by later tests, so a test that changes the admin's password puts the empty one
 * back.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

import core.SessionWindow;

/**
 * File, Login... and Log Out; Tools, Change Password... and Manage Users..., opened as the main
 * window opens them.
 */
public class UserWindowsTest extends WindowTestSupport {

  /**
   * The users file that the dialogs save; tests read it back as text to see what was written.
   */
  private static File usersFile() {
    return new File(VDriveOptions.USER_DIR, "users.xml");
  }

  /**
   * The login dialog is modal, so the menu action runs on its own thread while this thread fills
   * in the fields on the event thread.
   */
  private static void login(String user, String password) throws Exception {
    SessionWindow dialog = open(() -> MainWindow.loginItemActionPerformed(window, null), SessionWindow.class);
    onEdt(() -> {
      find(dialog.getContentPane(), JTextField.class, null).setText(user);
      find(dialog.getContentPane(), JPasswordField.class, null).setText(password);
    });
    click(dialog, "OK");
    // A rejected login leaves the dialog open after its message is recorded, so Cancel closes it
    // before closed() waits.
    if (dialog.isShowing()) click(dialog, "Cancel");
    closed(dialog);
  }

  @Test
  public void loginTakesAnyCaseOfTheNameAndTheExactPasswordAndLogOutLeavesTheGuest() throws Exception {
    // "ADMIN" logs in as "Admin", so the name is matched without regard to case; the admin's
    // password here is empty.
    login("ADMIN", "");
    assertEquals("Admin", drive.getCurrentUser().getName());
    assertTrue(window.tabbedPane.indexOfTab("Orders") >= 0);
    onEdt(() -> MainWindow.logoutItemActionPerformed(window, null));
    assertEquals("Logout - Guest", drive.getCurrentUser().getName());
    assertEquals(-1, window.tabbedPane.indexOfTab("Orders"));
    // An unknown name is refused with the username message and a known name with a wrong password
    // with the password message; " " is not taken for the empty password, and the guest stays
    // logged in throughout.
    login("nobody", "");
    assertEquals("Invalid username.\n\nPlease check your login details.", drive.lastMessage());
    login("ADMIN", " ");
    assertEquals("Invalid password.\n\nPlease check your login details.", drive.lastMessage());
    assertEquals("Logout - Guest", drive.getCurrentUser().getName());
  }

  @Test
  public void changePasswordNeedsTheCurrentOneAndTheNewOneTwice() throws Exception {
    // Logs in as admin directly, without the dialog, so that the password change applies to the
    // admin.
    drive.getUserManager().checkLogin(window, "admin", new char[0]);
    ChangePasswordDialog dialog = open(() -> MainWindow.changePasswordItemActionPerformed(window, null), ChangePasswordDialog.class);
    onEdt(() -> {
      dialog.oldField.setText("wrong");
      dialog.newField.setText("secret");
      dialog.confirmField.setText("secret");
    });
    click(dialog, "OK");
    assertTrue(drive.lastMessage().startsWith("Invalid password."));
    onEdt(() -> {
      // The old password is now right (empty), but the confirmation differs from the new one.
      dialog.oldField.setText("");
      dialog.confirmField.setText("secrets");
    });
    click(dialog, "OK");
    assertTrue(drive.lastMessage().startsWith("The new passwords do not match."));
    onEdt(() -> dialog.confirmField.setText("secret"));
    click(dialog, "OK");
    closed(dialog);
    assertEquals("secret", drive.getCurrentUser().getPassword());
    assertTrue(read(usersFile()).contains("<password>secret</password>"));
    // Puts back the empty admin password in memory, which the login test's "ADMIN" with "" relies
    // on.
    drive.getCurrentUser().setPassword("");
  }

  @Test
  public void manageUsersAddsSetsPermissionsResetsAndDeletes() throws Exception {
    drive.getUserManager().checkLogin(window, "admin", new char[0]);
    UserManagerDialog dialog = open(() -> MainWindow.manageUsersItemActionPerformed(window, null), UserManagerDialog.class);
    // Answers to the two name prompts of Add...: "admin" is refused as a duplicate, so the dialog
    // asks again and gets "Bob".
    drive.inputs.add("admin");
    drive.inputs.add("Bob");
    click(dialog, "Add...");
    assertTrue(drive.messages.contains("Username 'admin' already exists.\n\nPlease enter a different username."));
    // The added user is last in the list.
    int bob = drive.getUserManager().getUsers().size() - 1;
    UserPermissions user = (UserPermissions)drive.getUserManager().getUsers().get(bob);
    assertEquals("Bob", user.getName());
    assertFalse(user.getCanExport());
    click(dialog, "Export Data");
    assertTrue(user.getCanExport());
    user.setPassword("x");
    // 0 answers yes to the reset question.
    drive.answer = 0;
    click(dialog, "Reset Password");
    assertEquals("", user.getPassword());
    click(dialog, "Apply");
    assertTrue(read(usersFile()).contains("<username>Bob</username>"));

    // Delete... removes Bob, which leaves the list one shorter, as long as bob's index.
    click(dialog, "Delete...");
    assertEquals(bob, drive.getUserManager().getUsers().size());
    onEdt(() -> dialog.userList.setSelectedIndex(drive.getUserManager().indexOfUser("Admin")));
    // Delete... is disabled while Admin is selected.
    assertFalse(button(dialog, "Delete...").isEnabled());
    click(dialog, "OK");
    closed(dialog);
    assertFalse(read(usersFile()).contains("<username>Bob</username>"));
  }

  @Test
  public void aPasswordResetAloneIsSavedByOk() throws Exception {
    // Puts Carol with a password into the saved file first, so that the test can show OK saves a
    // reset made with no other change.
    drive.getUserManager().checkLogin(window, "admin", new char[0]);
    drive.getUserManager().addUser("Carol");
    int carol = drive.getUserManager().getUsers().size() - 1;
    ((UserPermissions)drive.getUserManager().getUsers().get(carol)).setPassword("Carol-pw");
    drive.getUserManager().saveUsers();
    UserManagerDialog dialog = open(() -> MainWindow.manageUsersItemActionPerformed(window, null), UserManagerDialog.class);
    onEdt(() -> dialog.userList.setSelectedIndex(carol));
    drive.answer = 0;
    click(dialog, "Reset Password");
    click(dialog, "OK");
    closed(dialog);
    assertFalse(read(usersFile()).contains("Carol-pw"));
  }
}
