package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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
    JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
    fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    fields.add(new JLabel("Current password:"));
    fields.add(oldField);
    fields.add(new JLabel("New password:"));
    fields.add(newField);
    fields.add(new JLabel("Confirm new password:"));
    fields.add(confirmField);
    getContentPane().add(fields, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(e -> changePassword());
    cancelButton.addActionListener(e -> dismiss());
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
  }

  @Override
  public void showWindow(int page) {
    oldField.setText("");
    newField.setText("");
    confirmField.setText("");
    super.showWindow(page);
  }

  /** The current password must match exactly and the new one be typed the same twice. */
  void changePassword() {
    UserPermissions user = getDrive().getCurrentUser();
    if (!Arrays.equals(oldField.getPassword(), user.getPassword().toCharArray())) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Invalid password.\n\nPlease enter your current password.", "Change Password", false);
    } else if (!Arrays.equals(newField.getPassword(), confirmField.getPassword())) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "The new passwords do not match.\n\nPlease enter the new password twice.", "Change Password", false);
    } else {
      user.setPassword(new String(newField.getPassword()));
      getDrive().getUserManager().saveUsers();
      dismiss();
    }
  }
}
