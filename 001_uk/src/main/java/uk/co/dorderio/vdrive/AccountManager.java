/*
 * Keeps the in-memory list of customer accounts, each a ProductGroup holding numbered address
 * lines, and tracks which account and which of its addresses are selected. loadAccounts fills the
 * list from accounts.xml through XmlStore. It accepts either a flat address layout or nested
 * address elements, and it drops accounts whose subscription is still invalid after one refresh.
 * It then restores the selection from settings, and if nothing loaded, a placeholder account coded
 * VD0 becomes the only entry. writeAccountsFile rebuilds the whole document from the list and,
 * when that write fails in fallback mode, stores pending activation codes through CodeDecoder
 * instead.
 */
package uk.co.dorderio.vdrive;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.dorderio.vdrive.files.XmlStore;

public class AccountManager {
	
	private static final Logger log = Logger.getLogger(AccountManager.class.getName());
	/**
	 * Public and static; isStoreEnabled requires both flags to be true before writeAccountsFile
	 * can use the activation-code fallback.
	 */
	public static boolean storeEnabled = true;
	public static boolean networkEnabled = true;
	/**
	 * Static and overwritten by every constructor call; the static createDefaultAccount reads it,
	 * so an instance must be constructed before the placeholder can be built.
	 */
	private static VDrive drive;
	/**
	 * Raw list of ProductGroup objects; readers cast each entry on the way out.
	 */
	private ArrayList accounts;
	/**
	 * Not range-checked when set, so getSelectedAccount throws IndexOutOfBoundsException if this
	 * points past the end of the list.
	 */
	private int selectedIndex;
	
	public AccountManager(VDrive drive) {
		AccountManager.drive = drive;
		this.accounts = new ArrayList();
	}
	
	/**
	 * Returns the list itself, so changes made through it skip the VD0 and duplicate handling in
	 * putAccount.
	 */
	public final ArrayList getAccounts(){
		return accounts;
	}
	
	/**
	 * @return selected account index
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	/** 
	 * Set selected Index
	 */
	public final void setSelectedIndex(final int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * get selected account
	 */
	public final ProductGroup getSelectedAccount(){
		return (ProductGroup) accounts.get(selectedIndex);
	}
	
	/**
	 * get specific account
	 */
	public final ProductGroup getAccount(final int idx){
		return (ProductGroup) accounts.get(idx);
	}
	
	/**
	 * select account and address using a reference string of the form account:addressId
	 * (';', '/', '\' and '-' are accepted as separators, address 1 is used when none is given)
	 */ 
	public final ProductGroup selectAccount(String ref){
		// Normalises every separator to ':' and defaults the address to 1, for example "AB12/3"
		// becomes "AB12:3" and "AB12" becomes "AB12:1".
		String filteredRef;
		filteredRef = ref.replaceAll(";",":");
		filteredRef = filteredRef.replaceAll("/", ":");
		filteredRef = filteredRef.replaceAll("\\\\", ":");
		filteredRef = filteredRef.replaceAll("-", ":");
		if (!filteredRef.contains(":"))
			filteredRef = filteredRef.concat(":1");
		int i = 0;
	    ProductGroup account = null;
	    Address address;
	    String accountCode;
	    // Linear search that compares each account code with the text before the first colon.
	    while (i < accounts.size()) {
	    	account = getAccount(i);
	    	accountCode = filteredRef.substring(0, filteredRef.indexOf(":"));
	    	if (account.getCode().equals(accountCode))
	    		break;
	    	i++;
	    }
	    // No matching code, or an empty list, returns null.
	    if (i >= accounts.size())
	    	return null;
	    // The text after the first colon is parsed as an integer, and a non-numeric value throws
	    // NumberFormatException. "AB12:3" picks the line whose address id is 3, not the line at
	    // position 3, and only the account's own selection changes, not this manager's
	    // selectedIndex.
	    for (int j = 0; j < account.getLines().size(); j++){
	    	address = account.getLine(j);
	    	if (address.getAddressId() == new Integer(filteredRef.substring(filteredRef.indexOf(":") + 1, filteredRef.length())))
	    	{ 
	    		account.setSelectedIndex(j);
	    		return account;
	    	}   		
	    }
	    return null;
	}         
	
	/**
	 * select account and address 
	 */
	public final void selectAccountAddress(int accountIndex, int addressIndex)
	  {
	    // The address index is set before the account index. An invalid accountIndex therefore throws
	    // before selectedIndex changes.
	    getAccount(accountIndex).setSelectedIndex(addressIndex);
	    selectedIndex = accountIndex;
	  }         
	
	/**
	 * inserts Account object at specified position and shifts the rest
	 */
	public final void insertAccount(ProductGroup acc, int idx){
		// ArrayList.add throws unless idx lies between 0 and the current size.
		accounts.add(idx, acc);
	}
	
	/**
	 * @return account count
	 */
	public final int getAccountCount(){
		return accounts.size();
	}
	
	/**
	 * Builds the placeholder with code VD0, the first band name, price 1 and price type 1, plus a
	 * single address line with id 1.
	 */
	private static ProductGroup createDefaultAccount(){
		String band;
		ProductGroup defaultAccount;
		band = drive.getBandData().getBandName(0);
		defaultAccount = new ProductGroup(drive, "", "VD0", "Acme Trade Supplies", band, 1, 1);
		defaultAccount.addLine(1, "Acme Trade Supplies", "", "1 Sample Road", "", "Sampletown", "Samplecounty", "AB1 2CD", "ENGLAND", "01632 960000", "info@acme-trade.example", "www.acme-trade.example");
		return defaultAccount;
	}
	
	/**
	 * puts account object into accounts list. Appends if new, replaces if existing;
	 * the default "VD0" account at the start of the list is removed
	 * @return index of the added account (last position in the list), or -1 if no account given
	 */
	public final int putAccount(ProductGroup account){
		// Accounts are matched by code, and a replaced account moves to the end. For example,
		// putting B' into [A,B,C] removes B to give [A,C], then appends to give [A,C,B'] and
		// returns 2.
		int i;
		if (account != null){
			// getAccount(0) expects at least one entry in the list.
			if ((getAccount(0)).getCode().equals("VD0"))
				accounts.remove(0);
			for (i = 0; i < accounts.size(); i++){
				if (getAccount(i).getCode().equals(account.getCode())){
					accounts.remove(i);
				}				
			}
			accounts.add(account);
			return accounts.size()-1;
		}
		else
			return -1;
	}
	
	/**
	 * Removing the last account puts the placeholder back and marks accounts as unavailable, so
	 * the list never stays empty. The selected index is left to the caller: a move inserts the
	 * account again, and a delete (ManageAccountsDialog) keeps the selection on its account.
	 */
	public final ProductGroup removeAccount(int idx){
		// An out-of-range idx throws here, before any change is made.
		ProductGroup removed = (ProductGroup) accounts.remove(idx);
		if (accounts.size() == 0){
			accounts.add(createDefaultAccount());
			drive.setAccountsAvailable(false);
		}
		
		return removed;
	}
	
	/**
	 * Steps run in this order: clear the list, parse the file, call onAccountsLoaded, resave if
	 * needed, then restore the selection or fall back to the placeholder.
	 */
	public final void loadAccounts(){
		int i, selectedAccountIndex, selectedAddressIndex;
		boolean valid;
		String str,code;
	    accounts.clear();
	    XmlStore xmlstore = new XmlStore(drive);
	    
	    try {
	    // If syncFile returns false, parsing, onAccountsLoaded and the resave are all skipped, and
	    // the empty-list branch below installs the placeholder.
	    if (xmlstore.syncFile(VDriveOptions.dataFolder, "accounts.xml")){	
	    	NodeList acc = xmlstore.getElements(xmlstore.getRoot(), "account");
	    		
	    	for (i = 0; i < acc.getLength(); i++){
	    		Node n = acc.item(i);
	    		String activationCode = xmlstore.getText(n,"activationCode");
	    		// retrieve account information
	    		try {
	    			// Builds the code from depot and number, for example "AB" and 12 give "AB12".
	    			// If either element is missing, the exception falls back to the accountID
	    			// element that writeAccountsFile produces.
	    			String depot = xmlstore.getText(n,"depot");	
	    			int vn = xmlstore.getInt(n,"number");
	    			code = depot + vn;
	    		} catch (Exception e) {
	    			code = xmlstore.getText(n,"accountID");
	    		}

	    		String name = xmlstore.getText(n,"name");
	    		// Entries coded VD0 are skipped, so a saved placeholder is never reloaded as a
	    		// real account.
	    		if (!code.equals("VD0")){
	    			String band = xmlstore.getText(n,"band");
	    			// A bare digit from 1 to 5 becomes "Band n", and any name not found in the
	    			// band data is replaced by the first band.
	    			if ((band.equals("1"))|(band.equals("2"))|(band.equals("3"))|(band.equals("4"))|(band.equals("5")))
	    				band = "Band " + band;
	    			if ((drive.getBandData().indexOfBand(band) >= 0) == false) {
	    				BandDataReader bandDataReader;
	    				band = (bandDataReader = drive.getBandData()).getBandName(0);
	    			}
	    			
	    			double price = xmlstore.getDouble(n,"settlement");
	    			int priceType;
	    			try {
	    				// If offertypes is missing, the price type defaults to 1.
	    				priceType = xmlstore.getInt(n,"offertypes");
	    			} catch (Exception e) {
	    				priceType = 1;
	    			}
	    			
	    			// build matching product group object
	    			ProductGroup acct = new ProductGroup(drive, activationCode, code, name, band, price, priceType);
	    			// obtain address details
	    			try {
	    				// The flat layout is tried first and becomes one line with id 1 named
	    				// after the account. addressL1 to addressL4 fill the street, area, town
	    				// and district slots, and the building is left blank. A missing element
	    				// throws and switches to the nested address elements.
	    				String addr1 = xmlstore.getText(n, "addressL1");
	    				String addr2 = xmlstore.getText(n, "addressL2");
	    				String addr3 = xmlstore.getText(n, "addressL3");
	    				String addr4 = xmlstore.getText(n, "addressL4");
	    				String addr5 = xmlstore.getText(n, "addressPostcode");
	    				String addr6 = xmlstore.getText(n, "addressCountry");
	    				String addr7 = xmlstore.getText(n, "telephoneNumber");
	    				String addr8 = xmlstore.getText(n, "email");
	    				String addr9 = xmlstore.getText(n, "website");
	    				acct.addLine(1, acct.getDescription(), "", addr1, addr2, addr3, addr4, addr5, addr6, addr7, addr8, addr9);
	    			} catch (Exception e) {
	    				// find and process address information elements
	    				NodeList addresses = xmlstore.getElements(n,"address");
	    				for (int j = 0; j < addresses.getLength(); j++){
	    					Node m = addresses.item(j);
	    					// addressID must parse as an integer; if the name element is missing,
	    					// the account description is used instead.
	    					int addressID = Integer.parseInt(xmlstore.getText(m, "addressID"));
	    					String descr;
	    					try {descr = xmlstore.getText(m, "name"); }
	    					catch (Exception e2) { descr = acct.getDescription();}
	    					acct.addLine(
	    							addressID, 
	    							descr, 
	    							xmlstore.getText(m, "building"), 
	    							xmlstore.getText(m, "street"), 
	    							xmlstore.getText(m, "area"),
	    							xmlstore.getText(m, "town"),
	    							xmlstore.getText(m, "district"),
	    							xmlstore.getText(m, "postcode"),
	    							xmlstore.getText(m, "country"),
	    							xmlstore.getText(m, "telephone"),
	    							xmlstore.getText(m, "email"),
	    							xmlstore.getText(m, "website")	    							
	    							);
	    					}
	    				}
	    			// One refresh attempt is made. An account that is still invalid after it is
	    			// reported to the user and left out of the list.
	    			valid = drive.isSubscriptionValid(acct);
    				if (!valid){
	    					drive.refreshSubscription(acct);
	    					valid = drive.isSubscriptionValid(acct); 
	    				}
	    			if (valid)
	    				accounts.add(acct);
	    			 else {
	    					str = "Your subscription for account '" + code + " - " + name + "' has expired.\n\nPlease contact the Support Team on 01632 960017 to renew your subscription.";
	    					drive.showMessage(1, null, getClass().getName(), str, "Registration", false);
	    				}
	    			}
	    		}
	    		drive.onAccountsLoaded();
	    		// Resaves through saveAccounts when the options ask for it, which writes the file
	    		// back in the nested layout.
	    		if (VDriveOptions.isResaveRequired())
	    			saveAccounts();
	    		}
		} catch (Exception e) {
			// Any exception in the file block ends parsing at that point, but accounts added
			// before it stay and the selection logic below still runs.
			drive.showMessage(1, null, getClass().getName(), e.getMessage(), "Error Reading Account Details", e, false);
	    }

	 	if (accounts.size() > 0) {
	 		try{
	 			// If either setting is missing, both indexes fall to -1, which selects the first
	 			// account and its first address.
	 			selectedAccountIndex = drive.getSettings().getInt("selectedAccount");
	 			selectedAddressIndex = drive.getSettings().getInt("selectedAddress");
	 		} catch (Exception e) {
	 			selectedAccountIndex = -1;
	 			selectedAddressIndex = -1;
	 		}
	    
	 		if ((selectedAccountIndex >= 0) && (selectedAccountIndex < getAccountCount())) {
	 			selectedIndex = selectedAccountIndex;
	 			// An out-of-range address index is ignored, and the account keeps its own current
	 			// address selection.
	 			if (selectedAddressIndex >= 0 && selectedAddressIndex < getSelectedAccount().getLineCount())
		    		getSelectedAccount().setSelectedIndex(selectedAddressIndex);
	 		}
	 		else 
	 			selectAccountAddress(0,0);
	 		drive.setAccountsAvailable(true);
	 	}
	 	else {
	 		accounts.clear();
	 		accounts.add(createDefaultAccount());
	 		selectedIndex = 0;
	 		drive.setAccountsAvailable(false);
	 	}
	}
	
	 
	
	/**
	 * Writes the code only when consumeActivationPending reports a pending change, keyed by the
	 * account code.
	 */
	private static void storeActivationCode(ProductGroup account) {
		if (account.consumeActivationPending())
		{
			String activationCode = account.getActivationCode();
			log.info("Storing Updated Activation Code: Account Id = " + account.getCode() + ", New Code = " + activationCode);
			cdview.store.CodeDecoder.setActivationCode(account.getCode(), activationCode);
		} else log.info("Activation Code Unchanged for: " + account.getCode());
	}	

	/**
	 * true when both store flags are set
	 */
	public static boolean isStoreEnabled(){
		// Both the network and store flags must be set.
		return (networkEnabled && storeEnabled);
		}

	/**
	 * saves current accounts information to accounts.xml file
	 */	
	public final boolean saveAccounts(){
		return writeAccountsFile(null, false);
	}
	
	/**
	 * The fallback path is taken only when isStoreEnabled is true and fallback is true; current
	 * limits that fallback to a single account.
	 */
	public final boolean writeAccountsFile(ProductGroup current, boolean fallback){
		boolean activationCodeSaving = false;
		if (isStoreEnabled())
			activationCodeSaving = (fallback==true);
		XmlStore xmlstore = new XmlStore(drive); 
		// The document is rebuilt from scratch on each call, with accountID in place of depot and
		// number and nested address elements, so every later load reads the nested layout.
		xmlstore.createDocument("accounts");
		for (int i = 0; i < accounts.size(); i++) {
			ProductGroup account = (ProductGroup) accounts.get(i);		
			Node acc = xmlstore.addElement(xmlstore.getRoot(), "account"); 						// open new account element
			xmlstore.addElement(acc, "activationCode").setTextContent(account.getActivationCode());	// save account related elements
			xmlstore.addElement(acc, "accountID").setTextContent(account.getCode());
			xmlstore.addElement(acc, "name").setTextContent(account.getDescription());
			// The band element receives getReference(), which loadAccounts reads back as the band
			// name.
			xmlstore.addElement(acc, "band").setTextContent(account.getReference());
			xmlstore.setDoubleValue(xmlstore.addElement(acc, "settlement"), account.getPrice());
			xmlstore.setIntValue(xmlstore.addElement(acc, "offertypes"), account.getPriceType());
			
			for (int j = 0; j < account.getLineCount(); j++){
				Node addr = xmlstore.addElement(acc, "address");						// open new address element
				xmlstore.setIntValue(xmlstore.addElement(addr, "addressID"), account.getLine(j).getAddressId());
				xmlstore.addElement(addr, "name").setTextContent(account.getLine(j).getName());	// save address related elements
				xmlstore.addElement(addr, "building").setTextContent(account.getLine(j).getBuilding());
				xmlstore.addElement(addr, "street").setTextContent(account.getLine(j).getStreet());
				xmlstore.addElement(addr, "area").setTextContent(account.getLine(j).getArea());
				xmlstore.addElement(addr, "town").setTextContent(account.getLine(j).getTown());
				xmlstore.addElement(addr, "district").setTextContent(account.getLine(j).getCounty());
				xmlstore.addElement(addr, "postcode").setTextContent(account.getLine(j).getPostcode());
				xmlstore.addElement(addr, "country").setTextContent(account.getLine(j).getCountry());
				xmlstore.addElement(addr, "telephone").setTextContent(account.getLine(j).getTelephone());
				xmlstore.addElement(addr, "email").setTextContent(account.getLine(j).getEmail());
				xmlstore.addElement(addr, "website").setTextContent(account.getLine(j).getWebsite());
			}
		}
		
		try {
			xmlstore.syncFile(VDriveOptions.dataFolder, "accounts.xml");
			log.info("accounts.xml file written successfully" + (activationCodeSaving==true?". Deleting stored activation codes":""));
			// The written file now holds the codes, so in fallback mode the separately stored
			// copies are deleted.
			if (activationCodeSaving)
				cdview.store.CodeDecoder.deleteActivationCodes();
			return true;
		}
		catch (Exception e){
			// When the write fails in fallback mode, codes are stored for current alone, or for
			// every account when current is null, and the method reports success.
			if (activationCodeSaving) {
				log.info("accounts.xml file could not be written, storing updated activation codes");
				if (current != null)
					storeActivationCode(current);
				else
				{
					for (ProductGroup account: (ArrayList<ProductGroup>) accounts)
					{
						storeActivationCode(account);
					}
				}
				log.info("Updated activation codes have been saved");
				return true;
			}
			// The exception's message text chooses between a privilege hint and the general error
			// dialog; both paths return false.
			if (e.getMessage().contains("Access is denied")) {
				drive.showMessage(1, null,getClass().getName(), "Error Writing Account Details \n\nyou do not have privileges and might need to be an administrator", "Write File",false);
				return false;
			} else
			drive.showMessage(1, null,getClass().getName(), e.getMessage(), "Error Writing Account Details", e, false);
			return false;
		}
	}
	
	/**
	 * Builds one line per account: the code padded to 16, the formatted activation code padded to
	 * 17, then the description.
	 */
	public final String getAccountSummary(){
		String accountID;
		String str = "";
		
		for (int i = 0; i < accounts.size(); i++) {
			ProductGroup account = getAccount(i);
			accountID = VDrive.pad(account.getCode(), 16, " ");
			str = str + accountID + VDrive.pad(drive.formatActivationCode(account.getActivationCode()), 17, " ") + account.getDescription() + "\n";
		}
		return str;
	}
	
	/**
	 * Labels follow list order, so a label's position matches the index used by getAccount and
	 * selectAccountAddress.
	 */
	public final String[] getAccountLabels(){
		ArrayList lst = new ArrayList();
		for (int i = 0; i < accounts.size(); i++) {
			ProductGroup account = getAccount(i);
			lst.add(VDrive.pad(account.getCode(), 16, " ") + account.getDescription());
		}
		return VDrive.toStringArray(lst);
	}
	
}
