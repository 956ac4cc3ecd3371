package datamodel;

/**
 * One stored row of the barcode tab (table barcode_entry), looked up by its barcode.
 */
public class BarcodeEntry {
    /**
     * The key the row is looked up by.
     */
    private String barcode;
    private int quantity;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
