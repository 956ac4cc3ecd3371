package uk.co.dorderio.vdrive;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;


/**
 * Tools, Change Password...: the signed-in user gives the current password and the new one twice;
 * the new one is kept in users.xml.
 */
public class ChangePasswordDialog extends BaseDialog {

  final JPasswordField oldField = new JPasswordField(16);
  final JPasswordField newField = new JPasswordField(16);
  final JPasswordField confirmField = new JPasswordField(16);
  final JButton okButton = new JButton("OK");

  public ChangePasswordDialog(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);
    setTitle("Change Password...");
    setResizable(false);
    layOutForm(okButton, this::changePassword, new String[] {"Current password:", "New password:", "Confirm new password:"}, oldField, newField, confirmField);
  }

  @Override
  public void showWindow(int page) {
    // Cleared on each showing so nothing typed earlier is still in the fields.
    oldField.setText("");
    newField.setText("");
    confirmField.setText("");
    super.showWindow(page);
  }

  /** The current password must match exactly and the new one be typed the same twice. */
  void changePassword() {
    UserPermissions user = getDrive().getCurrentUser();
    // An exact, case-sensitive match of the characters; on either failure the dialog stays open
    // with what was typed.
    if (!Arrays.equals(oldField.getPassword(), user.getPassword().toCharArray())) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Invalid password.\n\nPlease enter your current password.", "Change Password", false);
    } else if (!Arrays.equals(newField.getPassword(), confirmField.getPassword())) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "The new passwords do not match.\n\nPlease enter the new password twice.", "Change Password", false);
    } else {
      // Changed and saved only after both checks pass.
      user.setPassword(new String(newField.getPassword()));
      getDrive().getUserManager().saveUsers();
      // The dialog closes only after a successful change.
      dismiss();
    }
  }
}
