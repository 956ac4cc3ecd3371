/*
 * Builds a dialog that collects an account number and an invoice number, lets the user pick online
 * or telephone activation, and activates the account through the drive object. Online mode runs an
 * OrderUpload, with this dialog as its listener, to obtain a product group and its activation
 * code; telephone mode takes a typed code with hyphens stripped. On success the account details
 * dialog is loaded and shown, the account is put into the account manager and optionally stored,
 * the main window is switched online and the activated flag is set. Callers open it with
 * showAndFocus and afterwards read isActivated; setPersistOnActivate must be called before
 * activation to take effect.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import ui.ActionButton;
import uk.co.dorderio.vdrive.ui.PatternTextField;

/**
 * Uses inherited getDrive, getMainWindow, dismiss, configure, selectPage and showWindow for all
 * interaction with the rest of the application.
 */
public class ActivationDialog extends BaseDialog {

	/**
	 * Keeps the two mode radios mutually exclusive, which the radio listeners rely on because they
	 * test only onlineRadio.
	 */
	private ButtonGroup activationModeGroup = new ButtonGroup();
	private JPanel contentPanel = new JPanel();
	private JPanel inputPanel = new JPanel();
	private JLabel accountNumberLabel = new JLabel();
	PatternTextField accountField = new PatternTextField();
	private JLabel invoiceLabel = new JLabel();
	PatternTextField invoiceField = new PatternTextField();
	private JLabel chooseMethodLabel = new JLabel();
	private JPanel radioPanel = new JPanel();
	JRadioButton onlineRadio = new JRadioButton();
	private JRadioButton telephoneRadio = new JRadioButton();
	private JPanel instructionsPanel = new JPanel();
	JPanel onlinePanel = new JPanel();
	private JPanel onlineStepPanel = new JPanel();
	private JLabel clickActivateLabel = new JLabel();
	JPanel telephonePanel = new JPanel();
	private JPanel telephoneStepsPanel = new JPanel();
	private JLabel phoneLabel = new JLabel();
	private JLabel catalogueLabel = new JLabel();
	private JLabel askedDetailsLabel = new JLabel();
	private JLabel activationCodeLabel = new JLabel();
	PatternTextField codeField = new PatternTextField();
	private JLabel finalClickLabel = new JLabel();
	private JPanel buttonPanel = new JPanel();
	private ActionButton activateButton = new ActionButton();
	private ActionButton cancelButton = new ActionButton();
	
    /**
     * Set true only after an activated account has been put into the account manager; cleared by
     * the constructor and prepareForInput.
     */
    boolean activated;
	/**
	 * When true, a successful activation also calls storeAccounts; the constructor defaults it to
	 * true.
	 */
	boolean persistOnActivate;

	
	public ActivationDialog(VDrive parentWindow, MainWindow mainWindow) {
		super(parentWindow, mainWindow);
		
	    // Closing the window goes through dismiss() from the listener below, so the dialog's own
	    // teardown runs either way.
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    setTitle("Activate " + VDrive.APP_NAME + "...");
	    setResizable(false);
	    addWindowListener(new WindowAdapter() {
	        public final void windowClosing(final WindowEvent e) {
	          dismiss();
	        }
	      });

	    contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 0, 4));
	    contentPanel.setLayout(new BorderLayout(0, 4));

	    // Six rows, one per component added below: three step labels, the account and invoice
	    // fields, and the radio panel.
	    inputPanel.setLayout(new GridLayout(6, 1));
	    
	    // Account Number
	    accountNumberLabel.setText("1. Enter the account number to activate: (e.g. 123456)");
	    accountNumberLabel.setMaximumSize(new Dimension(400, 14));
	    accountNumberLabel.setMinimumSize(new Dimension(400, 14));
	    accountNumberLabel.setPreferredSize(new Dimension(400, 14));
	    inputPanel.add(accountNumberLabel);
	    
	    accountField.setMinLength(2);
	    accountField.setMaxLength(10);
	    // The pattern describes either one listed two-letter prefix or an optional digit, followed
	    // by one to nine digits, e.g. 123456 or VD12345; the field also takes 2 to 10 characters.
	    accountField.setPattern("(VD|DA|AJ|JL|CP|RJ|WJ|SS|[0-9]?)[0-9]{1,9}");
	    inputPanel.add(accountField);
	    
	    // Invoice Number
	    invoiceLabel.setText("2. Enter the order/invoice number from your subscription payment: (e.g. VD1005/32)");
	    invoiceLabel.setMaximumSize(new Dimension(400, 14));
	    invoiceLabel.setMinimumSize(new Dimension(400, 14));
	    invoiceLabel.setPreferredSize(new Dimension(400, 14));
	    inputPanel.add(invoiceLabel);
	    
	    invoiceField.setMinLength(2);
	    invoiceField.setMaxLength(12);
	    // Optional prefix, a two-digit value from 01 to 13, two more digits, a slash and one to
	    // five digits; the label's example VD1005/32 splits as VD, 10, 05, /, 32, and the longest
	    // form is 2+2+2+1+5 = 12 characters, matching the maximum length.
	    invoiceField.setPattern("(VD|DA|AJ|JL|CP|RJ|WJ|SS)?(01|02|03|04|05|06|07|08|09|10|11|12|13)[0-9]{2}/[0-9]{1,5}");
	    invoiceField.addKeyListener(new KeyAdapter() {
			public final void keyTyped(final KeyEvent e) {
				// Lets the user type a hyphen as the separator: VD1005-32 is entered as VD1005/32,
				// because the key character is replaced before the field's filter sees the event.
				if (e.getKeyChar() == '-') {
					e.setKeyChar('/');
				}
				invoiceField.filter(e);
			}
	      });
	    inputPanel.add(invoiceField);

	    // Choose Method Label
	    chooseMethodLabel.setText("3. Choose how you wish to activate:");
	    chooseMethodLabel.setMaximumSize(new Dimension(400, 14));
	    chooseMethodLabel.setMinimumSize(new Dimension(400, 14));
	    chooseMethodLabel.setPreferredSize(new Dimension(400, 14));
	    inputPanel.add(chooseMethodLabel);

	    // Activation Mode Radios
	    radioPanel.setLayout(new GridLayout(1, 2));
	    activationModeGroup.add(onlineRadio);
	    onlineRadio.setSelected(true);
	    onlineRadio.setText("Activate On-line");
	    onlineRadio.setToolTipText("Choose how to activate.");
	    onlineRadio.setFocusPainted(false);
	    // Shows the online panel or the telephone panel to follow onlineRadio, and moves focus to
	    // the code field when the telephone steps appear.
	    onlineRadio.addActionListener(new ActionListener() {
	        public final void actionPerformed(final ActionEvent e) {
	          if (onlineRadio.isSelected()) {
	            onlinePanel.setVisible(true);
	            telephonePanel.setVisible(false);
	          } else {
	            onlinePanel.setVisible(false);
	            telephonePanel.setVisible(true);
	            codeField.grabFocus();
	          }
	        }
	      });
	    radioPanel.add(onlineRadio);
	    
	    activationModeGroup.add(telephoneRadio);
	    telephoneRadio.setText("Activate by Telephone");
	    telephoneRadio.setToolTipText("Choose how to activate.");
	    telephoneRadio.setFocusPainted(false);
	    // Same logic as the online radio's listener, so whichever radio fires, the visible panel
	    // follows onlineRadio's state.
	    telephoneRadio.addActionListener(new ActionListener() {
	        public final void actionPerformed(final ActionEvent e) {
	          if (onlineRadio.isSelected()) {
	            onlinePanel.setVisible(true);
	            telephonePanel.setVisible(false);
	          } else {
	            onlinePanel.setVisible(false);
	            telephonePanel.setVisible(true);
	            codeField.grabFocus();
	          }
	        }
	      });
	    radioPanel.add(telephoneRadio);
	    inputPanel.add(radioPanel);
	    
	    contentPanel.add(inputPanel, BorderLayout.NORTH);
	    
	    // Fixed size so the dialog does not change size when the online panel, with one line, is
	    // swapped for the six-line telephone panel.
	    instructionsPanel.setMaximumSize(new Dimension(420, 118));
	    instructionsPanel.setMinimumSize(new Dimension(420, 118));
	    instructionsPanel.setPreferredSize(new Dimension(420, 118));
	    instructionsPanel.setLayout(new BoxLayout(instructionsPanel, BoxLayout.Y_AXIS));
	    
	    // Online Activation Panel
	    onlinePanel.setBorder(BorderFactory.createEtchedBorder());
	    onlinePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
	    
	    onlineStepPanel.setLayout(new GridLayout(1, 1));
	    
	    clickActivateLabel.setText("4. Click 'Activate'.");
	    clickActivateLabel.setMaximumSize(new Dimension(388, 14));
	    clickActivateLabel.setMinimumSize(new Dimension(388, 14));
	    clickActivateLabel.setPreferredSize(new Dimension(388, 14));
	    onlineStepPanel.add(clickActivateLabel);
	    
	    onlinePanel.add(onlineStepPanel);
	    instructionsPanel.add(onlinePanel);
	    
	    // Telephone Activation Panel
	    telephonePanel.setBorder(BorderFactory.createEtchedBorder());
	    telephonePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
	    
	    // Six rows: four instruction labels, the code field and the final step label.
	    telephoneStepsPanel.setLayout(new GridLayout(6, 1));
	    
	    phoneLabel.setText("4. Phone the Helpline on 01632 960000.");
	    phoneLabel.setMaximumSize(new Dimension(388, 14));
	    phoneLabel.setMinimumSize(new Dimension(388, 14));
	    phoneLabel.setPreferredSize(new Dimension(388, 14));
	    telephoneStepsPanel.add(phoneLabel);
	    
	    catalogueLabel.setText("5. Ask to activate your catalogue subscription.");
	    catalogueLabel.setMaximumSize(new Dimension(388, 14));
	    catalogueLabel.setMinimumSize(new Dimension(388, 14));
	    catalogueLabel.setPreferredSize(new Dimension(388, 14));
	    telephoneStepsPanel.add(catalogueLabel);
	    
	    askedDetailsLabel.setText("6. You will be asked for the details you entered above.");
	    askedDetailsLabel.setMaximumSize(new Dimension(388, 14));
	    askedDetailsLabel.setMinimumSize(new Dimension(388, 14));
	    askedDetailsLabel.setPreferredSize(new Dimension(388, 14));
	    telephoneStepsPanel.add(askedDetailsLabel);
	    
	    activationCodeLabel.setText("7. Enter the activation code:");
	    activationCodeLabel.setMaximumSize(new Dimension(388, 14));
	    activationCodeLabel.setMinimumSize(new Dimension(388, 14));
	    activationCodeLabel.setPreferredSize(new Dimension(388, 14));
	    telephoneStepsPanel.add(activationCodeLabel);
	    
	    codeField.setMinLength(2);
	    codeField.setMaxLength(50);
	    // Twenty to fifty characters from the listed letters, digits and hyphens; the hyphens are
	    // removed before the code is used.
	    codeField.setPattern("[DHYBAKLEJNFSPIWRTQXM0-9\\-]{20,50}");
	    telephoneStepsPanel.add(codeField);
	    
	    finalClickLabel.setText("8. Click 'Activate'.");
	    finalClickLabel.setMaximumSize(new Dimension(388, 14));
	    finalClickLabel.setMinimumSize(new Dimension(388, 14));
	    finalClickLabel.setPreferredSize(new Dimension(388, 14));
	    telephoneStepsPanel.add(finalClickLabel);
	    
	    telephonePanel.add(telephoneStepsPanel);
	    instructionsPanel.add(telephonePanel);

	    contentPanel.add(instructionsPanel, BorderLayout.CENTER);
	    
	    getContentPane().add(contentPanel, BorderLayout.CENTER);
	    
	    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    activateButton.setMnemonic('a');
	    activateButton.setText("Activate");
	    activateButton.setMargin(new Insets(2, 14, 2, 14));
	    activateButton.setMaximumSize(new Dimension(75, 23));
	    activateButton.setMinimumSize(new Dimension(75, 23));
	    activateButton.setPreferredSize(new Dimension(75, 23));
	    activateButton.addActionListener(new ActionListener() {
	        public final void actionPerformed(final ActionEvent e) {
	          // check Account Number
	          if (!accountField.isInputValid()) {
	        	  getDrive().showMessage(
	          				  1, ActivationDialog.this, 
	          				  ActivationDialog.this.getClass().getName(), 
	          				  "Please enter your account number.", 
	          				  VDrive.APP_NAME + " Activation", false);
	        	  accountField.grabFocus();
	          } else if (!invoiceField.isInputValid()) {
	        	  getDrive().showMessage(
	          				  1, ActivationDialog.this, 
	          				  ActivationDialog.this.getClass().getName(), 
	          				  "Please enter your invoice number.", 
	          				  VDrive.APP_NAME + " Activation", false);
	        	  invoiceField.grabFocus();
	          } else {
	              // Create a reference to the product details for this account
	              ProductGroup productGroup = null;

	              
	          	String code = "";
				// In online mode the activation code comes from the product group the upload
				// returns; a null group leaves the code empty, so no activation is attempted.
				if (onlineRadio.isSelected()) {
	          		// Online - get activation code from server
	                OrderUpload orderUpload = new OrderUpload(
	                		getDrive(), 
	    	        		getMainWindow(),
	    	        		VDrive.APP_NAME  + " Account Activation",
	    	        		"Connecting to server...",
	    	        		"Current Progress...",
	    	        		"Total Progress..."
	                );
	                // The dialog is registered as the upload's listener before the upload starts.
	                orderUpload.setListener(ActivationDialog.this);
	                orderUpload.startUpload();
	                // Capture the details for this account
	                productGroup = orderUpload.getProductList();
	                
	                if (productGroup == null) {
	                	code = "";
	                } else {
	                	code = productGroup.getActivationCode();
	                }
	          	} else {
	          		// Telephone - activation code entered by user
	                  // check Activation Code
	                  if (!codeField.isInputValid()) {
	                	  getDrive().showMessage(
	      					  1, ActivationDialog.this, 
	      					  ActivationDialog.this.getClass().getName(), 
	      					  "Please enter your activation code.", 
	      					  VDrive.APP_NAME + " Activation", false);
	                	  codeField.grabFocus();
	                  } else {
	                  	// E.g. DH12-YB34-AK56-LE78-JN90 becomes DH12YB34AK56LE78JN90.
	                  	code = codeField.getText().replaceAll("-", "");
	                  }
	          	}
	        	
        		// An empty code means either the online upload returned no product group or the
        		// typed code was invalid, and both cases skip activation.
        		if (!code.equals("")) {
					// Try activation
	            	if (getDrive().activateAccount(getAccountNumber(), code)) {
	            		// Activation OK
	            		// Copy account details
	                    AccountDetailsDialog accDetails = getMainWindow().getAccountDetailsWindow();
	                    if (productGroup != null) {
	                        accDetails.loadAccount(productGroup);
	                    } else {
	                    	// In telephone mode there is no product group, so one is built from
	                    	// the drive, the code and the account field text.
	                    	accDetails.loadAccount(new ProductGroup(getDrive(), code, accountField.getText()));
	                    }
	                    // Marked changed before it is shown, so the isChanged test below passes
	                    // unless the flag is cleared while the details dialog is open.
	                    accDetails.setChanged(true);
	                    accDetails.showAndFocus();
	                    
						// The account is only processed further when the details are still marked
						// changed and putAccount returns zero or more.
						if (accDetails.isChanged() && getDrive().getAccountManager().putAccount(accDetails.getAccount()) >= 0) {
							boolean catalogSaved = true;
		                
							// Process the change
							if (persistOnActivate) {
								// Select the first entry if the main window is not ready
								if (!getDrive().isConnected()) {
									getDrive().getAccountManager().selectAccountAddress(0, 0);
								}
								// Apply the offers
								catalogSaved = getDrive().storeAccounts(getDrive().getAccountManager());
							}
			                    
							// Put into online mode
							getMainWindow().setOnlineMode(true);
			                    
							// Show message
							activated = true;
							// With persistOnActivate false, storeAccounts is not called and
							// catalogSaved stays true, so the success message is shown.
							if (catalogSaved) {
			                      getDrive().showMessage(ActivationDialog.this,
			                    		  VDrive.APP_NAME + " account activated successfully.\n\n"
			                              + "Thank you for Subscribing to " + VDrive.APP_NAME + ".\n\n"
			                              + "To add additional accounts/address, please repeat this process via 'Manage Accounts...', accessed from the 'Tools' menu.",
			                              "Catalogue Activation"
			                      );
			                  } else {
			                      getDrive().showMessage(ActivationDialog.this,
			                              "Your account has been activated, but the details could not be saved.  "
			                              + VDrive.APP_NAME + " will continue to work, but your activation details will be lost when it is closed.\n\n"
			                              + "Please contact the IT Support Team" + " on 01632 960000"
			                              + " for help in fixing this issue.\n\n"
			                              + "Thank you for subscribing " + VDrive.APP_NAME + ".",
			                              "Catalogue Activation"
			                      );
			                  }
			              
			                  // Close dialogue
			                  dismiss();
						}
        	        } else {
    	                  // Shown when activateAccount returns false; it names the account field
    	                  // text as typed.
    	                  getDrive().showMessage(
    							  1, ActivationDialog.this, 
    							  ActivationDialog.this.getClass().getName(), 
    							  "Failed to Activate " + VDrive.APP_NAME + " Account '" + accountField.getText() + "'.\n\n"
    		                      + "Your activation code is invalid or expired.",
    		                      VDrive.APP_NAME + " Activation", false
    		              );
	        		}
        		}
	          } // ValidInput

	          // Close dialog
	          dismiss();
	        }
	      });
	    buttonPanel.add(activateButton);

	    cancelButton.setMnemonic('c');
	    cancelButton.setText("Cancel");
	    cancelButton.setMargin(new Insets(2, 14, 2, 14));
	    cancelButton.setMaximumSize(new Dimension(75, 23));
	    cancelButton.setMinimumSize(new Dimension(75, 23));
	    cancelButton.setPreferredSize(new Dimension(75, 23));
	    cancelButton.addActionListener(new ActionListener() {
	        public final void actionPerformed(final ActionEvent e) {
	          dismiss();
	        }
	      });
	    buttonPanel.add(cancelButton);

	    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	    
		// Sizes the window from the preferred sizes set above; the instructions panel's fixed size
		// keeps this independent of which mode panel is visible.
		pack();
		
		// Remove the second-to-last key listener of the invoice field
		KeyListener[] keyListeners = invoiceField.getKeyListeners();
		invoiceField.removeKeyListener(keyListeners[keyListeners.length -2]);		
		
		// Applies the parent window's online state, video state and options to this dialog.
		configure(parentWindow.isOnline(), parentWindow.isVideoMaximised(), parentWindow.getOptions());

		// Matches the default online selection made on the radio, so only the online step is
		// visible at first.
		telephonePanel.setVisible(false);
		// Pressing Enter in the dialog triggers the Activate button.
		getRootPane().setDefaultButton(activateButton);

		activated = false;
		persistOnActivate = true;

	}	
	
	/**
	 * True only after a successful activation since the last prepareForInput.
	 */
	public final boolean isActivated() {
		return activated;
	}

	
	/**
	 * Read when Activate succeeds; false skips storeAccounts while still putting the account into
	 * the account manager.
	 */
	public final void setPersistOnActivate(final boolean persist) {
		persistOnActivate = persist;
	}	

	/**
	 * Empties all three input fields; the selected mode and the activated flag are left as they
	 * are.
	 */
	final public void clearFields() {
		accountField.setText("");
		invoiceField.setText("");
		codeField.setText("");
	}
	
	/**
	 * Does nothing in this dialog, like the three overrides that follow.
	 */
	@Override
	final public void applyLayout(final StateEvent event) {}

	@Override
	final public void applyTheme(final StateEvent event) {}

	@Override
	final public void onPermissions(final UserRecord event) {}

	@Override
	final public void setActive(final boolean isOnline) {}
	
	
	/**
	 * Clears the activated flag, selects page 1 and puts focus on the account field; the field
	 * contents are not cleared.
	 */
	final public void prepareForInput() {
		activated = false;
		selectPage(1);
		accountField.grabFocus();
	}
	
	/** Shows the dialog ready for a new activation; returns when it is closed. */
	final public void showAndFocus() {
		prepareForInput();
		showWindow(1);
	}

	/**
	 * When the text contains a colon, the result starts at the colon and keeps it, e.g. 12:345
	 * gives :345; otherwise the text is returned unchanged.
	 */
	final public String getAccountNumber() {
		if (accountField.getText().contains(":")) {
			return accountField.getText().substring(accountField.getText().indexOf(":"));
		} else {
			return accountField.getText();
		}
	}
	
	/**
	 * Returns the invoice field text as entered, after any hyphen-to-slash replacement made while
	 * typing.
	 */
	final public String getInvoiceNumber() {
		return invoiceField.getText();
	}
	

}
