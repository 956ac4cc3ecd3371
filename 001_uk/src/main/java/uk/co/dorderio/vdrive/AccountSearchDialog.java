/*
 * Lets the user find a customer account and load it, with its delivery addresses, as the dialog's
 * selection. Typing text and pressing Search fills the list with matching accounts from the
 * customer table. OK or a double-click then loads the highlighted account into a ProductGroup. The
 * constructor registers small listener objects, each built with this dialog, that route events
 * into the static handler methods further down. The list entries and accountIds are filled
 * together, so a list index is also an index into accountIds. Cancel and the window close button
 * both clear the selection and dismiss.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import ui.AccountList;
import ui.ActionButton;
import uk.co.dorderio.vdrive.ui.PatternTextField;
import db.Database;

public class AccountSearchDialog extends BaseDialog {

   /**
    * The account loaded by selectAccount, for callers to read once the dialog is gone; it is set
    * back to null by cancel or close.
    */
   private ProductGroup selectedAccount;
   /**
    * Account ids in the same order as the entries shown in accountList, replaced by each
    * successful search; it stays null until the first search has run.
    */
   List accountIds;
   final Database database;
   
   public AccountSearchDialog(VDrive parent, MainWindow parentDialog, Database database ) {
      super(parent, parentDialog);

      this.database = database;
      
      searchPanel = new JPanel();
      searchLabel = new JLabel();
      searchField = new PatternTextField();
      searchButton = new ActionButton();
      listPanel = new JPanel();
      listScrollPane = new JScrollPane();
      accountList = new AccountList();
      buttonPanel = new JPanel();
      okButton = new ActionButton();
      cancelButton = new ActionButton();

      // Closing the window does nothing by itself, so the close button goes through the window
      // listener to closeRequested and behaves like Cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      setTitle("Select Account...");
      setIconImage(VDrive.loadIcon("data/system/system.vit", "account-15.png", false).getImage());
      setResizable(false);
      addWindowListener(new AccountSearchWindowListener(this));
      searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 4, 5, 4));
      searchPanel.setLayout(new BorderLayout(5, 0));

      searchLabel.setText("Search:");
      searchLabel.setMaximumSize(new java.awt.Dimension(85, 19));
      searchLabel.setMinimumSize(new java.awt.Dimension(85, 19));
      searchLabel.setPreferredSize(new java.awt.Dimension(85, 19));
      searchPanel.add(searchLabel, java.awt.BorderLayout.WEST);

      searchField.setToolTipText("Enter search criteria.");
      searchField.setPatternEnabled(true );
      searchField.addFocusListener(new SearchFieldFocusListener( this ));
      searchPanel.add(searchField, java.awt.BorderLayout.PAGE_END);

      searchButton.setText("Search");
      searchButton.setMargin(new Insets(2, 14, 2, 14));
      searchButton.setMaximumSize(new java.awt.Dimension(65, 23));
      searchButton.setMinimumSize(new java.awt.Dimension(65, 23));
      searchButton.setPreferredSize(new java.awt.Dimension(65, 23));
      searchButton.addActionListener(new SearchActionListener(this));

      searchPanel.add(searchButton, java.awt.BorderLayout.EAST);

      getContentPane().add(searchPanel, java.awt.BorderLayout.NORTH);

      listPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
      listPanel.setMinimumSize(new java.awt.Dimension( 300, 284));
      listPanel.setPreferredSize(new java.awt.Dimension( 300, 284));
      listPanel.setLayout(new java.awt.BorderLayout());
      accountList.addMouseListener(new AccountSearchListMouseListener( this ));
      listScrollPane.setViewportView(accountList);

      listPanel.add(listScrollPane, java.awt.BorderLayout.CENTER);

      getContentPane().add(listPanel, java.awt.BorderLayout.CENTER);

      buttonPanel.setLayout(new FlowLayout( FlowLayout.RIGHT ));
      okButton.setMnemonic('o');
      okButton.setText("OK");
      okButton.setMargin(new Insets(2, 14, 2, 14));
      okButton.addActionListener(new AccountSearchOkListener( this ));

      buttonPanel.add(okButton);

      cancelButton.setMnemonic('c');
      cancelButton.setText("Cancel");
      cancelButton.setMargin(new Insets(2, 14, 2, 14));
      cancelButton.addActionListener(new AccountSearchCancelListener( this ));

      buttonPanel.add(cancelButton);

      getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

      pack();
      
      configure(parent.isOnline(), parent.getPermissions(), parent.getOptions());
      

      // Enter runs a search by default; searchFieldFocused sets this again each time the field
      // regains focus.
      getRootPane().setDefaultButton( searchButton );
      
   }
   
   
   public final ProductGroup getSelectedAccount() {
      
      return selectedAccount;
   }
   
   
   public final void setSelectedAccount( ProductGroup selectedAccount ) {
      
      this.selectedAccount = selectedAccount;
   }
   
   
   @Override
   public final void applyLayout( final StateEvent event ) {
      
   }
   
   
   @Override
   public final void applyTheme( StateEvent event ) {
      
   }
   
   
   @Override
   public final void onPermissions( UserRecord user ) {
      
   }
   
   
   @Override
   public final void setActive( boolean value ) {
      
   }
   
  
   public final void onDialogHidden() {
      
   }
   
   
   /**
    * Drops any loaded account, so the caller reads null, then dismisses the dialog.
    */
   public final void clearSelection() {
      
      selectedAccount = null;
      dismiss();
   }
   
   
   /**
    * The index is the list's selected index, where -1 means no row is highlighted and gives false
    * without touching the database. Otherwise the id at the same position in accountIds is loaded
    * through selectAccount.
    */
   private boolean loadAccountAt( int selectedIndex ) {
      
      if ( selectedIndex >= 0 ) {

         return selectAccount((String) accountIds.get( selectedIndex ));
      }

      return false;
   }
   
   
   // Escapes a value for use inside a single-quoted MySQL string literal.
   private static String escapeSqlLiteral( String value ) {
      
      // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
      // quote is not doubled again: O'Neil becomes O\'Neil.
      return value.replace( "\\", "\\\\" ).replace( "'", "\\'" );
   }
   
   
   /**
    * The reference has the form accountId:addressId, split at the first colon, and a reference
    * with no colon gets address 1: "ACME:3" loads account ACME and preselects delivery address 3.
    * A non-numeric address part throws NumberFormatException, which the catch below turns into a
    * message and false.
    */
   public final boolean selectAccount( String accountReference ) {
      
      try {
         
         String accountId;
         int selectedAddressId;
         int result;
         
         if (!accountReference.contains(":")) accountReference += ":1";
         
         selectedAddressId = Integer.parseInt(accountReference.substring(accountReference.indexOf(":")+1, accountReference.length()));
         accountId = accountReference.substring(0, accountReference.indexOf(":"));
         
         // Reads the account's name, settlement and offer types, plus the band from the catalogue
         // row whose band_table_name equals the account's band. Only the first row returned is
         // used.
         result = this.database.openResultSet( "SELECT a.name, c.band, a.settlement, a.offer_types "+
                              "FROM customer AS a "+
                              "JOIN System.catalogue AS c ON (c.band_table_name = a.band) "+
                              "WHERE a.fk_id = '" + escapeSqlLiteral( accountId ) + "'" );
         // With no matching row, the user is told the account was not found and selectedAccount
         // keeps its previous value.
         if ( !this.database.resultSetNext( result ) ) {
            
            this.database.closeResultSet( result );
            getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE , this, getClass().getName(), "Error reading account details for account: '" + accountId + "'.", "Account Not Found", false );
            
            return false;
         }
         
         ProductGroup account = new ProductGroup( getDrive(), "", accountId, this.database.readStringField( result, "name" ), this.database.readStringField( result, "band" ), this.database.readDoubleField( result, "settlement" ), this.database.readStringField( result, "offer_types" ) );
         
         this.database.closeResultSet( result );
   
         // ________________________________________________________________________________________
         // Get all of the delivery addresses for the company...
         //
         result = this.database.openResultSet( "SELECT dp.id, dp.name, ad.building, ad.street, ad.area, ad.town, ad.fk_district, ad.postcode, ad.fk_country "+
                              "FROM customer AS a "+
                              "JOIN delivery_address AS dp ON (dp.fk_customer = a.fk_id) "+
                              "JOIN address AS ad ON (ad.id = dp.fk_address) "+
                              "WHERE a.fk_id = '" + escapeSqlLiteral( accountId ) + "'" );
         
         // Every delivery address of the account becomes one line of the account, in the order the
         // rows are returned. An account with no addresses still loads, with no lines.
         while (this.database.resultSetNext( result ) ) {
         
            account.addLine(
                    this.database.readIntField(      result, "id" ),
                    this.database.readStringField(   result, "name" ),
                    this.database.readStringField(   result, "building" ),
                    this.database.readStringField(   result, "street" ),
                    this.database.readStringField(   result, "area" ),
                    this.database.readStringField(   result, "town" ),
                    this.database.readStringField(   result, "fk_district" ),
                    this.database.readStringField(   result, "postcode" ),
                    this.database.readStringField(   result, "fk_country" ),
                    "",
                    "",
                    "" );

            // When a row's id equals the requested address id, the line just added becomes the
            // selected one. If no row matches, the account's selected index is left as
            // ProductGroup set it. If several rows match, the last one wins.
            if ( this.database.readIntField(      result, "id" ) == selectedAddressId ) {
               
               account.setSelectedIndex( ( account.getLineCount() - 1 ) );
            }
         }
         
         this.database.closeResultSet( result );
         
         // ________________________________________________________________________________________
         // Finish off
         //
         selectedAccount = account;
         
         // selectedAccount is replaced only after both queries have succeeded, so a failure at any
         // earlier step leaves the previous selection in place.
         return true;
      }
      catch ( Exception e ){
         
         getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE , this, getClass().getName(), "Error getting customer details.\n\n" + e.getMessage(), "MySQL Error", e, false );
      }
      
      return false;
   }
   
   
   /**
    * Treats closing the window as a cancel.
    */
   static void closeRequested( AccountSearchDialog dialog, WindowEvent event ) {
      
      dialog.clearSelection();
   }
   
   
   /**
    * Selects the whole search text so the next keystroke replaces it. It also makes Search the
    * Enter target again.
    */
   static void searchFieldFocused( AccountSearchDialog dialog, FocusEvent event ) {
      
      dialog.searchField.setSelectionStart( 0 );
      dialog.searchField.setSelectionEnd( dialog.searchField.getText().length() );
      dialog.getRootPane().setDefaultButton( dialog.searchButton );
   }
   
   
   /**
    * Reads every customer whose lowercased id, name or lowercased name contains the lowercased
    * search text, ordered by name. Searching "smith" matches the name "Smith Ltd" through
    * LOWER(a.name). Each row becomes an "id - name" entry, and its id goes at the same position in
    * ids.
    */
   static void searchPressed( AccountSearchDialog dialog, ActionEvent event ) {
      
      List entries = new ArrayList();
      List ids = new ArrayList();
      
      try {
         
         // Switches the database object to its database 0 before querying.
         dialog.database.setActiveDatabase( 0 );
         dialog.getDrive().getSettings();
         
         String search = dialog.searchField.getText().toLowerCase();
         
         int result = dialog.database.openResultSet( "SELECT a.fk_id AS account_id, a.name AS account_name "+
                              "FROM customer AS a "+
                              "WHERE CONCAT(LOWER(a.fk_id), a.name, LOWER(a.name)) LIKE '%" + escapeSqlLiteral( search ) + "%' "+
                              "ORDER BY " + "a.name " );
         
         while ( dialog.database.resultSetNext( result ) ) {
            
            entries.add( dialog.database.readStringField( result, "account_id" ) + " - " + dialog.database.readStringField( result, "account_name" ) );
            ids.add( dialog.database.readStringField( result, "account_id" ) );
         }
         
         dialog.database.closeResultSet( result );
         
         // The list data and accountIds are swapped in together only after the whole result has
         // been read. On an exception the previous list and ids remain and stay aligned.
         dialog.accountList.setListData( entries.toArray() );
         dialog.accountIds = ids;
      }
      catch ( Exception e ) {
         
         dialog.getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE , dialog, dialog.getClass().getName(), "Error getting customers from database.\n\n" + e.getMessage(), "MySQL Error", false );
      }
   }
   
   
   /**
    * Only a left-button double-click whose account loads dismisses the dialog. On a failed load
    * the dialog stays open, and selectAccount has already shown its own message.
    */
   static void accountListClicked( AccountSearchDialog dialog, MouseEvent event ) {
      
      if ( event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2 && dialog.loadAccountAt( dialog.accountList.getSelectedIndex() ) ) {
         
         dialog.dismiss();
      }
   }
   
   
   /**
    * With no row selected, or when loading fails, the "No account selected" message appears. After
    * a failed load it follows the message selectAccount already showed.
    */
   static void okPressed( AccountSearchDialog dialog, ActionEvent event ) {
      
      if ( dialog.loadAccountAt( dialog.accountList.getSelectedIndex() ) ) {
         
         dialog.dismiss();
         return;
      }
      
      dialog.getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE , dialog, dialog.getClass().getName(), "No account selected.\n\nPlease select an account.", "No Account", false );
   }
   
   
   /**
    * Same effect as closing the window: the selection becomes null and the dialog is dismissed.
    */
   static void cancelPressed( AccountSearchDialog dialog, ActionEvent event ) {
      
      dialog.clearSelection();
   }
   
   
   private ActionButton cancelButton;
   /**
    * Shows the entries from the last search, and its selected index is looked up in accountIds.
    */
   AccountList accountList;

   private JPanel buttonPanel;
   private ActionButton okButton;

   private JPanel listPanel;

   private JScrollPane listScrollPane;

   ActionButton searchButton;


   private JLabel searchLabel;
   PatternTextField searchField;
   private JPanel searchPanel;
}
