package core;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import uk.co.dorderio.vdrive.BaseDialog;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;

/**
 * The login window (File, Login...): a user name and password, checked by the user manager. On
 * success the menus and tabs follow the user's permissions; on failure the user manager says why
 * and the window stays open.
 */
public class SessionWindow extends BaseDialog {

  final JTextField usernameField = new JTextField(16);
  final JPasswordField passwordField = new JPasswordField(16);
  final JButton okButton = new JButton("OK");

  /** @param unused passed false by the main window; the window does not depend on it */
  public SessionWindow(VDrive drive, MainWindow mainWindow, boolean unused) {
    super(drive, mainWindow);
    setTitle("Login...");
    setResizable(false);
    JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
    fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    fields.add(new JLabel("Username:"));
    fields.add(usernameField);
    fields.add(new JLabel("Password:"));
    fields.add(passwordField);
    getContentPane().add(fields, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(e -> login());
    cancelButton.addActionListener(e -> dismiss());
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
  }

  /** Opens with empty fields. */
  @Override
  public void showWindow(int page) {
    usernameField.setText("");
    passwordField.setText("");
    super.showWindow(page);
  }

  void login() {
    if (getDrive().login(this, usernameField.getText(), passwordField.getPassword())) {
      dismiss();
    } else {
      passwordField.setText("");
      passwordField.requestFocus();
    }
  }
}
