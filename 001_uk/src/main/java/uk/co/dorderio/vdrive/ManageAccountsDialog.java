/*
 * Shows the accounts held by an AccountManager as an ordered list and lets the user add, edit,
 * delete and reorder them; setAccounts must run before the list actions, which read the manager
 * field. Each change works on the manager in place, reloads the NameList from getAccountLabels,
 * and marks the dialog modified, which enables Apply. Moves and deletes also adjust the manager's
 * own selected index so it keeps naming the same account rather than the same row. saveAccounts,
 * run by Apply and okPressed, stores the manager through the drive. confirmClose, reached from the
 * close box and cancelPressed, reloads the stored accounts instead.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.ui.NameList;

public class ManageAccountsDialog extends BaseDialog {

    /**
     * True while the manager holds edits not yet stored; changed through setModified so Apply's
     * enabled state follows it.
     */
    private boolean modified;
    /**
     * Manager being edited, null until setAccounts; moves and deletes change it in place rather
     * than working on a copy.
     */
    AccountManager accounts;
    private JPanel listButtons;
    private JPanel mainPanel;
    private JPanel listPanel;
    private JPanel buttonBar;
    private JPanel spacer;
    private JPanel arrowPanel;
    private JPanel arrowHolder;
    private JPanel arrowBox;
    private JScrollPane listScroll;
    private OptionButton addButton;
    private OptionButton applyButton;
    private OptionButton cancelButton;
    private OptionButton deleteButton;
    private OptionButton editButton;
    private OptionButton downButton;
    private OptionButton upButton;
    private OptionButton okButton;
    /**
     * Shows the manager's labels in the manager's order, so a list row index is also a manager
     * index; it is reloaded after each change.
     */
    NameList accountList;

    /**
     * Builds the widget tree: the list with an Add/Edit/Delete row in the centre, up and down
     * arrows to the east, and an OK/Cancel/Apply bar at the bottom, each listener being handed
     * this dialog.
     */
    public ManageAccountsDialog(VDrive drive, MainWindow window) {
        super(drive, window);
        this.mainPanel = new JPanel();
        this.listPanel = new JPanel();
        this.listScroll = new JScrollPane();
        this.accountList = new NameList();
        this.listButtons = new JPanel();
        this.addButton = new OptionButton();
        this.editButton = new OptionButton();
        this.deleteButton = new OptionButton();
        this.arrowPanel = new JPanel();
        this.arrowHolder = new JPanel();
        this.arrowBox = new JPanel();
        this.downButton = new OptionButton();
        this.upButton = new OptionButton();
        this.spacer = new JPanel();
        this.buttonBar = new JPanel();
        this.okButton = new OptionButton();
        this.cancelButton = new OptionButton();
        this.applyButton = new OptionButton();
        // The close box does nothing by itself, so closing goes through ManageAccountsWindowListener
        // and confirmClose.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setTitle("Manage Accounts");
        this.setIconImage(VDrive.loadIcon("data/system/system.vit", "account-15.png", false).getImage());
        this.setResizable(false);
        this.addWindowListener(new ManageAccountsWindowListener(this));
        this.mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
        this.mainPanel.setLayout(new BorderLayout(3, 0));
        this.listPanel.setLayout(new BorderLayout(0, 3));
        this.accountList.setToolTipText("Click option to make selection.");
        this.accountList.setFont(new Font("Courier New", Font.PLAIN, 11));
        this.accountList.setPreferredSize(new Dimension(122, 90));
        this.accountList.addMouseListener(new AccountListMouseListener(this));
        this.listScroll.setViewportView(this.accountList);
        this.listPanel.add(this.listScroll, "Center");
        this.listButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        this.addButton.setText("Add...");
        this.addButton.setToolTipText("Add another account.");
        this.addButton.setMargin(new Insets(2, 14, 2, 14));
        // Equal minimum, maximum and preferred sizes pin each of the three list buttons to 80 by
        // 23 whatever its text.
        this.addButton.setMaximumSize(new Dimension(80, 23));
        this.addButton.setMinimumSize(new Dimension(80, 23));
        this.addButton.setPreferredSize(new Dimension(80, 23));
        this.addButton.addActionListener(new AddActionListener(this));
        this.listButtons.add(this.addButton);
        this.editButton.setText("Edit...");
        this.editButton.setToolTipText("Edit selected account.");
        this.editButton.setMargin(new Insets(2, 14, 2, 14));
        this.editButton.setMaximumSize(new Dimension(80, 23));
        this.editButton.setMinimumSize(new Dimension(80, 23));
        this.editButton.setPreferredSize(new Dimension(80, 23));
        this.editButton.addActionListener(new EditAccountListener(this));
        this.listButtons.add(this.editButton);
        this.deleteButton.setText("Delete...");
        this.deleteButton.setToolTipText("Delete selected account.");
        this.deleteButton.setMargin(new Insets(2, 14, 2, 14));
        this.deleteButton.setMaximumSize(new Dimension(80, 23));
        this.deleteButton.setMinimumSize(new Dimension(80, 23));
        this.deleteButton.setPreferredSize(new Dimension(80, 23));
        this.deleteButton.addActionListener(new DeleteAccountListener(this));
        this.listButtons.add(this.deleteButton);
        this.listPanel.add(this.listButtons, "South");
        this.mainPanel.add(this.listPanel, "Center");
        this.arrowPanel.setLayout(new BorderLayout(0, 3));
        this.arrowHolder.setLayout(new GridBagLayout());
        this.arrowBox.setLayout(new BoxLayout(this.arrowBox, BoxLayout.Y_AXIS));
        this.upButton.setText("/\\");
        this.upButton.setToolTipText("Move selection up.");
        this.upButton.setMargin(new Insets(2, 4, 2, 4));
        // BoxLayout stretches components up to their maximum size, so pinning it keeps both arrow
        // buttons 30 pixels wide.
        this.upButton.setMaximumSize(new Dimension(30, 23));
        this.upButton.setMinimumSize(new Dimension(30, 23));
        this.upButton.setPreferredSize(new Dimension(30, 23));
        this.upButton.addActionListener(new MoveUpActionListener(this));
        this.arrowBox.add(this.upButton);
        this.downButton.setText("\\/");
        this.downButton.setToolTipText("Move selection down.");
        this.downButton.setMargin(new Insets(2, 4, 2, 4));
        this.downButton.setMaximumSize(new Dimension(30, 23));
        this.downButton.setMinimumSize(new Dimension(30, 23));
        this.downButton.setPreferredSize(new Dimension(30, 23));
        this.downButton.addActionListener(new MoveDownActionListener(this));
        this.arrowBox.add(this.downButton);
        // Default constraints centre the arrow box inside its GridBagLayout holder.
        this.arrowHolder.add(this.arrowBox, new GridBagConstraints());
        this.arrowPanel.add(this.arrowHolder, "Center");
        // This 23-pixel-high strip sits under the arrows at the height of the Add/Edit/Delete row,
        // so the arrows centre against the list area.
        this.spacer.setMinimumSize(new Dimension(10, 23));
        this.spacer.setPreferredSize(new Dimension(10, 23));
        this.arrowPanel.add(this.spacer, "South");
        this.mainPanel.add(this.arrowPanel, "East");
        this.getContentPane().add(this.mainPanel, "Center");
        this.buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.okButton.setMnemonic('o');
        this.okButton.setText("OK");
        this.okButton.setMargin(new Insets(2, 14, 2, 14));
        this.okButton.addActionListener(new OkActionListener(this));
        this.buttonBar.add(this.okButton);
        this.cancelButton.setMnemonic('c');
        this.cancelButton.setText("Cancel");
        this.cancelButton.setMargin(new Insets(2, 14, 2, 14));
        this.cancelButton.addActionListener(new ManageAccountsCloseListener(this));
        this.buttonBar.add(this.cancelButton);
        this.applyButton.setMnemonic('a');
        this.applyButton.setText("Apply");
        // Apply starts disabled and is enabled only by setModified(true).
        this.applyButton.setEnabled(false);
        this.applyButton.setMargin(new Insets(2, 14, 2, 14));
        this.applyButton.addActionListener(new ApplyActionListener(this));
        this.buttonBar.add(this.applyButton);
        this.getContentPane().add(this.buttonBar, "South");
        this.pack();
        this.configure(drive.isOnline(), drive.getPermissions(), drive.getOptions());
        // Pressing Enter in the dialog triggers OK.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * Single place that sets the flag, keeping Apply enabled exactly when the flag is true.
     */
    private void setModified(boolean value) {
        this.modified = value;
        this.applyButton.setEnabled(value);
    }

    /**
     * Loads a manager to edit, shows its labels and starts with no pending edits and Apply
     * disabled.
     */
    public final void setAccounts(AccountManager accounts) {
        this.accounts = accounts;
        this.accountList.setListData(accounts.getAccountLabels());
        this.setModified(false);
    }

    @Override
    public final void applyLayout(StateEvent e) {
    }

    @Override
    public final void applyTheme(StateEvent e) {
    }

    @Override
    public final void onPermissions(UserRecord user) {
    }

    @Override
    public final void setActive(boolean value) {
    }

    public final void refresh() {
    }

    /**
     * Close path that never stores anything; clearing the flag before dismiss leaves the dialog
     * with no pending edits.
     */
    public final void confirmClose() {
        // Unsaved changes are discarded by reloading the stored accounts
        if (this.modified) {
            this.getDrive().getAccountStore().loadAccounts();
        }
        this.setModified(false);
        this.dismiss();
    }

    /**
     * Moves the account at source to target by removing it and reinserting it, reloads the list
     * with target selected, then fixes the manager's selected index. Example: with four accounts
     * and the manager's selection at 2, moving 3 to 1 takes the list from [a,b,c,d] to [a,d,b,c],
     * so the selected account c is now at 3.
     */
    final void moveAccount(int source, int target) {
        this.accounts.insertAccount(this.accounts.removeAccount(source), target);
        this.accountList.setListData(this.accounts.getAccountLabels());
        this.accountList.setSelectedIndex(target);
        // Keep the selected account pointing at the same entry after the move
        if (source == this.accounts.getSelectedIndex()) {
            this.accounts.setSelectedIndex(target);
        } else if (target < this.accounts.getSelectedIndex() && source > this.accounts.getSelectedIndex()) {
            this.accounts.setSelectedIndex(this.accounts.getSelectedIndex() + 1);
        } else if (target == this.accounts.getSelectedIndex()) {
            if (source < target) {
                this.accounts.setSelectedIndex(this.accounts.getSelectedIndex() - 1);
            } else if (source > target) {
                this.accounts.setSelectedIndex(this.accounts.getSelectedIndex() + 1);
            }
        }
        this.setModified(true);
    }

    /**
     * Edits the account at index in the shared details dialog, reading isChanged once showAndFocus
     * returns. Only a reported change reloads the labels, reselects the row and sets the modified
     * flag. No selection or the demo entry gives an information message instead.
     */
    private void editAccount(int index) {
        if (this.isEditable(index)) {
            AccountDetailsDialog aDialog = this.getMainWindow().getAccountDetailsWindow();
            aDialog.loadAccount(this.accounts.getAccount(index));
            aDialog.showAndFocus();
            if (aDialog.isChanged()) {
                this.accountList.setListData(this.accounts.getAccountLabels());
                this.accountList.setSelectedIndex(index);
                this.setModified(true);
            }
        } else {
            this.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, this.getClass().getName(), "Please select an account to edit, you cannot edit the 'Demo Account'.", "Manage Accounts", true);
        }
    }

    /**
     * Rejects no selection (-1) and the entry with code VD0; the index test comes first, so
     * getAccount is never asked for -1.
     */
    final boolean isEditable(int index) {
        return index >= 0 && !this.accounts.getAccount(index).getCode().equals("VD0");
    }

    /**
     * Stores through the drive only when modified, then re-applies each order page's current
     * product group and disables Apply. The wait cursor covers this work, and the method returns
     * true on every path that finishes.
     */
    final boolean saveAccounts() {
        this.setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
        if (this.modified) {
            this.getDrive().storeAccounts(this.accounts);
            OrdersTab ordersWindow = this.getMainWindow().getOrdersWindow();
            for (OrderPage order : (List<OrderPage>) ordersWindow.getOrders()) {
                order.applyGroup(order.getProductGroup());
            }
            this.applyButton.setEnabled(false);
        }
        this.setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    final void accountListClicked(MouseEvent e) {
        // Only a left-button double-click opens the editor; single clicks and other buttons do
        // nothing.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            this.editAccount(this.accountList.getSelectedIndex());
        }
    }

    /**
     * Runs the shared activation dialog with persist-on-activate switched off. After a successful
     * activation it reloads the labels, selects the last row, where the new account is assumed to
     * be, and marks the dialog modified.
     */
    final void addAccount() {
        this.accountList.getSelectedIndex();
        ActivationDialog aDialog = this.getMainWindow().getActivationWindow();
        aDialog.setPersistOnActivate(false);
        aDialog.showAndFocus();
        if (aDialog.isActivated()) {
            this.accountList.setListData(this.accounts.getAccountLabels());
            // Selects row count minus one, the last row; with three accounts that is row 2.
            this.accountList.setSelectedIndex(this.accounts.getAccountCount() - 1);
            this.setModified(true);
        }
    }

    final void editSelectedAccount() {
        this.editAccount(this.accountList.getSelectedIndex());
    }

    /**
     * Deletes the selected account after a Yes/No confirmation, then fixes both the list selection
     * and the manager's selected index. The wait cursor stays up through the confirmation and is
     * restored on every path.
     */
    final void deleteSelectedAccount() {
        int index = this.accountList.getSelectedIndex();
        this.setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
        if (this.isEditable(index)) {
            String message = "This will remove the activation and account data for this account.";
            // A single remaining account gets an extra warning that removing it resets the
            // application to demo mode.
            if (this.accounts.getAccountCount() == 1) {
                message = message + "\n\nThis is your only account, removing this will reset " + VDrive.appName + " to ''Demo Mode'.";
            }
            // Nothing changes unless the user answers Yes.
            if (this.getDrive().showConfirm(this, message + "\n\nAre you sure you want to delete this account?", "Delete Account", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                this.accounts.removeAccount(index);
                this.accountList.setListData(this.accounts.getAccountLabels());
                // The manager keeps its selected account: one deleted before it moves it up by one.
                if (index < this.accounts.getSelectedIndex()) {
                    this.accounts.setSelectedIndex(this.accounts.getSelectedIndex() - 1);
                }
                // Deleting the last entry moves the selection back by one (the manager's too when it
                // was that entry); with the list now empty this gives -1.
                if (index >= this.accounts.getAccountCount()) {
                    index = this.accounts.getAccountCount() - 1;
                    if (this.accounts.getSelectedIndex() > index) this.accounts.setSelectedIndex(index);
                }
                // Example: with three accounts, deleting row 2 leaves two, so index becomes 1 and
                // row 1 is selected; deleting row 0 keeps row 0 selected.
                this.accountList.setSelectedIndex(index);
                this.setModified(true);
            }
        } else {
            this.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, this.getClass().getName(), "Please select an account to delete, you cannot delete the 'Demo Account'.", "Manage Accounts", true);
        }
        this.setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
    }

    final void moveSelectionUp() {
        int index = this.accountList.getSelectedIndex();
        // Row 0 and no selection (-1) are ignored.
        if (index > 0) {
            this.moveAccount(index, index - 1);
        }
    }

    final void moveSelectionDown() {
        int index = this.accountList.getSelectedIndex();
        // Needs a selection that is not the last row; with four accounts only rows 0 to 2 can move
        // down.
        if (index >= 0 && index < this.accounts.getAccountCount() - 1) {
            this.moveAccount(index, index + 1);
        }
    }

    final void okPressed() {
        // saveAccounts does nothing when there are no edits, so OK without changes just closes.
        this.saveAccounts();
        this.dismiss();
    }

    final void cancelPressed() {
        // Cancel takes the same path as the close box.
        this.confirmClose();
    }
}
