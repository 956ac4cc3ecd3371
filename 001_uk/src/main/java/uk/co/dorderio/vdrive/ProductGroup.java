/*
 * Holds one product group: its code, description, reference, price and price type, an activation
 * code with a pending flag, and an ordered list of Address lines with a selected index. When the
 * store is enabled, the main constructor compares the given activation code with the one
 * CodeDecoder returns for the same product code and keeps whichever has the later parsed expiry.
 * addLine replaces any line with the same address id and selects index 0 once the first line
 * arrives. getDisplayName and describeLines read that list, and copy builds a new group over a new
 * list holding the same Address objects.
 */
package uk.co.dorderio.vdrive;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

import cdview.store.CodeDecoder;
import app.update.FormatUtils;

/**
 * A product group with its list of lines and the selected line.
 */
public class ProductGroup {
    private static final Logger log = Logger.getLogger(ProductGroup.class.getName());

	private VDrive drive;
	private String activationCode;
	private boolean activationPending;
	private String code;
	private String description;
	private String reference;
	private double price;
	private int priceType;

	private List lines;
	/**
	 * Starts at -1, meaning no line is selected; getSelectedLine then throws
	 * IndexOutOfBoundsException, so callers must add a line first.
	 */
	private int selectedIndex;

    public ProductGroup(VDrive drive, String activationCodeIn, String code, String description, String reference, double price, int priceType) {
		this.drive = drive;

		this.code = code;
		this.description = description;
		this.reference = reference;
		this.price = price;
		this.priceType = priceType;

		this.lines = new ArrayList();
		this.selectedIndex = -1;

		activationCode = activationCodeIn;
		if (AccountManager.isStoreEnabled()) {
			String code2 = CodeDecoder.getActivationCode(code);
			String code1 = activationCode;
			// The expiry comparison runs only when both codes are non-empty and differ; otherwise
			// the given code is kept as is.
			if (AccountManager.isStoreEnabled() && FormatUtils.isNonEmpty(code2) && FormatUtils.isNonEmpty(code1) &&
					!code2.equals(code1)) {
				try {
					// Any failure to parse either code lands in the catch below, which logs a
					// warning and keeps the given code.
					GregorianCalendar cal1 = VDrive.toCalendar(VDrive.parseExpiry(code1));
					GregorianCalendar cal2 = VDrive.toCalendar(VDrive.parseExpiry(code2));
					// Only a strictly later decoded expiry wins; with equal expiry dates the given
					// code stays.
					if (cal2.after(cal1)) {
						activationCode = code2;
						log.info("Updating Activation Code for: " + code + ", Codes: " + code1 + " => " + code2 +
								", Expiry: " + FormatUtils.formatCalendar(cal1) + " => " + FormatUtils.formatCalendar(cal2));
					}
				} catch (Exception ex) {
					log.warn("Error getting activation expiry: " + ex.getMessage());
				}
			}
			activationPending = false;
		}
	}

    public ProductGroup(VDrive drive, String activationCode, String code, String description, String reference,
                        double price, String priceType) {
        // Maps the text price type to the int form: "None" gives 0, "Nett" gives 2, and any other
        // string, for example "Trade", gives 1. A null priceType throws NullPointerException here.
        this(drive, activationCode, code, description, reference, price, (priceType.equals("None") ? 0 : (priceType.equals("Nett") ? 2 : 1)));
		// An empty reference is replaced by the name of band 0 from the drive's band data.
		if(reference.equals(""))
			this.reference = drive.getBandData().getBandName(0);
		else
			this.reference = reference;
	}

	public ProductGroup(VDrive drive, String code, String description, String supplierCode, double price) {
		// Builds a group with an empty activation code and price type 1.
		this(drive, "", code, description, supplierCode, price, 1);
	}

	public ProductGroup(VDrive drive, String activationCode, String code) {
		// Builds a group with an empty description, band 0's name as reference, a zero price and
		// price type 1.
		this(drive, activationCode, code, "", drive.getBandData().getBandName(0), 0, 1);
	}

    public final String getActivationCode() { return activationCode; }
    public final void setActivationCode(String code, boolean pending) {
        activationCode = code;
        // The pending flag can only become true while the store is enabled.
        activationPending = AccountManager.isStoreEnabled() && pending;
    }
    /**
     * Read-and-clear: after one setActivationCode(code, true), the first call returns true and
     * every later call returns false.
     */
    public final boolean consumeActivationPending() {
        boolean result = activationPending;
        activationPending = false;
        return result;
    }

    public final String getCode() { return code; }
    public final String getDescription() { return description; }
    public final void setDescription(String description) { this.description = description; }
    public final String getReference() { return reference; }
    public final void setReference(String supplierCode) { this.reference = supplierCode; }
    public final double getPrice() { return price; }
    public final void setPrice(double price) { this.price = price; }
    public final int getPriceType() { return priceType; }

    public final List getLines() { return lines; }
    public final int getSelectedIndex() { return selectedIndex; }
    public final void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
    public final int getLineCount() { return lines.size(); }
    public final Address getSelectedLine() { return (Address) lines.get(selectedIndex); }
    public final Address getLine(int index) { return (Address) lines.get(index); }

	// add convenence methods.

	public final void addLine(int addressId, String city, String state, String country, String phone1, String phone2,
			String fax, String email, String websiteUrl, String producer, String latitude, String longitude) {
		addLine(new Address(addressId, city, state, country, phone1, phone2, fax, email, websiteUrl, producer,
				latitude, longitude));
	}

	public final void addLine(int addressId, String city, String state, String country, String phone1, String phone2,
			String fax, String email, String websiteUrl) {
		addLine(new Address(addressId, city, state, country, phone1, phone2, fax, email, websiteUrl));
	}

	public final void addLine(Address address) {
		// determine if the line exists
		for (int i = 0; i < getLineCount(); i++) {
			Address check = getLine(i);
			// Address ids are unique within the list. A matching line is removed and the new one
			// is appended at the end, and selectedIndex is not moved. For example, ids [1, 2, 3]
			// with index 0 selected become [2, 3, 1] after adding id 1, and index 0 now selects id
			// 2.
			if (check.getAddressId() == address.getAddressId()) {
				removeLine(i);
				break;
			}
		}
		lines.add(address);
		// Only the first line added to an empty group changes the selection.
		if(selectedIndex == -1) selectedIndex = 0;
	}

	/**
	 * selectedIndex is left untouched, so it may end up past the end of the list.
	 */
	public final Address removeLine(int index) { return (Address) lines.remove(index); }
    public final String formatPrice() { return VDrive.formatNumber(price, 2); }
    /**
     * Divides by 100; a price of 250 gives 2.5.
     */
    public final double getPriceFraction() { return (price / 100); }

	public final String[] describeLines() {
		List temp = new ArrayList();
		// Each entry reads "id: " followed by the address joined with ", ".
		for (Address line : (List<Address>) lines)
			temp.add(line.getAddressId() + ": " + line.join(", ", false));
		return (String[]) temp.toArray(new String[temp.size()]);
	}

	public final String getDisplayName() {
		// Returns the bare code only when there is at most one line and the selected line has id
		// 1. Otherwise the id is appended: code "ABC" with selected id 4 gives "ABC:4". With no
		// lines this throws, because getSelectedLine uses index -1.
		if (!(getLineCount() > 1 || getSelectedLine().getAddressId() != 1)) return code;
		StringBuilder result = new StringBuilder();
		result.append(code).append(":").append(getSelectedLine().getAddressId());
		return result.toString();
	}

	public final ProductGroup copy() {
		// Goes through the main constructor, so when the store is enabled the activation code may
		// be swapped again for a later decoded one. The copy's pending flag is always false.
		ProductGroup result = new ProductGroup(drive, activationCode, code, description, reference, price, priceType);
		result.lines = new ArrayList(lines);
		result.selectedIndex = selectedIndex;
		return result;
	}

	@Override
    public Object clone() { return copy(); }
}
