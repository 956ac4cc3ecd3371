package core;

import javax.swing.JButton;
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
    layOutForm(okButton, this::login, new String[] {"Username:", "Password:"}, usernameField, passwordField);
  }

  /** Opens with empty fields. */
  @Override
  public void showWindow(int page) {
    // Clearing both fields keeps an earlier user name or password from showing when the window
    // opens again.
    usernameField.setText("");
    passwordField.setText("");
    super.showWindow(page);
  }

  void login() {
    if (getDrive().login(this, usernameField.getText(), passwordField.getPassword())) {
      dismiss();
    } else {
      // After a refused login, only the password is cleared, so the user name stays for another
      // try. The focus goes back to the password field.
      passwordField.setText("");
      passwordField.requestFocus();
    }
  }
}
