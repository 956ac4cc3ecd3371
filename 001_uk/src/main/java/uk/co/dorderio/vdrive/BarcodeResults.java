package uk.co.dorderio.vdrive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of scanned barcodes, which may be a many to one relationship to a
 * stock item.
 */
public final class BarcodeResults {

	/**
	 * Holds BarcodeEntry objects. getEntries hands out this list itself, so the model sorts and
	 * reads it in place.
	 */
	private List entries;
	private VDrive drive;

	/**
	 * Builds the list of barcodes
	 */
	public BarcodeResults(VDrive inDrive) {
		this.drive = inDrive;
		entries = new ArrayList();
	}

	/**
	 * Gets the list of barcodes scanned.
	 *
	 * @return    The entries
	 */
	public final List getEntries() {
		return entries;
	}

	/**
	 * Adds a barcode to the list, with a specified quantity
	 *
	 */
	public final void addBarcode(String barcode, int quantity) {

		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			BarcodeEntry entry = (BarcodeEntry) iterator.next();
			// A barcode already listed has its quantity increased, so the list holds at most one
			// entry per barcode string. Scanning the same barcode three times gives one entry with
			// quantity 3.
			if (entry.getBarcode().equals(barcode)) {
				entry.setQuantity(entry.getQuantity() + quantity);
				return;
			}
		}

		// If we get here, we didn't find a matching scan,
		// so we'll make a new one
		BarcodeEntry newScan = new BarcodeEntry(drive, barcode, Integer.valueOf(quantity));
		entries.add(newScan);
	}

	/**
	 * Adds a barcode scan to the list
	 *
	 *@param  barcode  Barcode scanned
	 */
	public final void addScan(String barcode) {
		addBarcode(barcode, 1);
	}

	/**
	 * Removes a barcode entry from the list
	 */
	public final void removeEntry(int row) {
		// Removes by position; later rows move up by one.
		entries.remove(row);
	}

}
