package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.controls.TextLabel;

/**
 * The Terms and Conditions of Trade dialog for VDrive.
 */
public class TermsDialog extends BaseDialog {

  private TextLabel termsLabel;
  /**
   * Package-private so that TermsScrollListener can enable the button.
   */
  OptionButton acceptButton;
  private OptionButton rejectButton;
  private JPanel contentPanel;
  /**
   * Package-private so that TermsScrollListener can read the scroll position.
   */
  HtmlBrowserPane htmlViewer;

  /**
   * Create a new instance of this class.
   *
   * @param drive A reference to the VDrive application.
   * @param mainWindow A reference to the MainWindow that owns this dialog.
   */
  public TermsDialog(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);

    termsLabel = new TextLabel();
    acceptButton = new OptionButton();
    rejectButton = new OptionButton();
    contentPanel = new JPanel();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Terms of Trade");
    setAlwaysOnTop(true);
    setMinimumSize(new Dimension(600, 400));
    setResizable(false);
    getContentPane().setLayout(new GridBagLayout());
    termsLabel.setText("You must accept the ACME Terms and Conditions before you can upload your order:");

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(termsLabel, gridBagConstraints);

    acceptButton.setText("Accept");
    // Starts disabled. Only TermsScrollListener enables it, once the terms have been scrolled to
    // the end.
    acceptButton.setEnabled(false);
    acceptButton.setFont(new Font("Tahoma", Font.BOLD, 11));
    acceptButton.addActionListener(new AcceptButtonListener(this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // Both buttons share row 2, in columns 0 and 1, and each takes half of any extra width.
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 0.5;
    getContentPane().add(acceptButton, gridBagConstraints);

    rejectButton.setText("Reject");
    rejectButton.setFont(new Font("Tahoma", Font.BOLD, 11));
    rejectButton.addActionListener(new RejectButtonListener(this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 0.5;
    getContentPane().add(rejectButton, gridBagConstraints);

    contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 3, 3, 3));

    GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
    contentPanel.setLayout(contentPanelLayout);
    // These groups give the panel its preferred size for pack(). The layout is replaced by a
    // BorderLayout after packing, once the viewer is added.
    contentPanelLayout.setHorizontalGroup(
      contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(0, 588, Short.MAX_VALUE)
    );
    contentPanelLayout.setVerticalGroup(
      contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(0, 376, Short.MAX_VALUE)
    );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    getContentPane().add(contentPanel, gridBagConstraints);

    // Sizing happens here, before the viewer exists, so the window size comes from the placeholder
    // layout rather than from the page.
    pack();
    configure(drive.isOnline(), drive.getPermissions(), drive.getOptions());

    // Created after configure(), and it uses the main window and drive held by the base dialog.
    htmlViewer = new HtmlBrowserPane(getMainWindow(), getDrive(), null, false, false);
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(htmlViewer, BorderLayout.CENTER);
    htmlViewer.loadPage("data/system/terms.html");
    // The listener is attached after the page is loaded. Every later scroll change re-checks
    // whether the end has been reached.
    htmlViewer.getScrollPane().getVerticalScrollBar().addAdjustmentListener(new TermsScrollListener(this));
  }

  /**
   * Called when the window has entered the specified state. Does nothing for this dialog.
   *
   * @param event A reference to an object representing the state being entered.
   */
  @Override
  public final void applyLayout(StateEvent event) {
  }

  /**
   * Called when the window has exited the specified state. Does nothing for this dialog.
   *
   * @param event A reference to an object representing the state being exited.
   */
  @Override
  public final void applyTheme(StateEvent event) {
  }

  /**
   * Called when the selected user has been changed. Does nothing for this dialog.
   *
   * @param user A reference to the selected user.
   */
  @Override
  public final void onPermissions(UserRecord user) {
  }

  /**
   * Called when the enabled state of the window has been changed. Does nothing for this dialog.
   *
   * @param value The new enabled state.
   */
  @Override
  public final void setActive(boolean value) {
  }

  /**
   * Records that the terms of the data period (valid.xml's termsYear and termsMonth) are accepted,
   * in ta.dat, and closes the dialog.
   */
  public final void acceptTerms() {
    // GregorianCalendar months are zero-based, so a terms month of 2 gives the first of March. The
    // acceptance is saved before the dialog closes, and the dialog closes whether or not the save
    // succeeds.
    new TermsAcceptance(new GregorianCalendar(VDrive.getValidityPeriod().getTermsYear(), VDrive.getValidityPeriod().getTermsMonth(), 1)).save();
    dismiss();
  }

  /**
   * Disables the Accept button and scrolls the terms back to the top so that they must be read again.
   */
  public final void resetAcceptance() {
    acceptButton.setEnabled(false);
    // Setting the value fires an adjustment event. If the whole page fits in the viewer, the
    // listener enables Accept again at once.
    htmlViewer.getScrollPane().getVerticalScrollBar().setValue(0);
  }

  /**
   * Reset the selected page viewed in the dialog.
   */
  public final void resetView() {
    super.selectPage(0);
  }
}
