/*
 * One line on a label job. Its text fields hold typed-in values, and each getProduct* method
 * prefers a non-empty typed value. Failing that it falls back to the linked catalogue product, and
 * with no product it returns an empty string, never null. The numeric code drives both the barcode
 * text and the catalogue lookup done by RalviRiaJob.updateProducts. The product link is set later
 * and is not required, so every display getter must cope with it being null.
 */
package datamodel;

import java.sql.Timestamp;

import uk.co.dorderio.vdrive.Product;

public class RalviRiaJobItem {
    private int id;
    private String productTitle;
    private String manufacturer;
    private String barcode;
    /**
     * Catalogue lookup key and the source of the barcode text.
     */
    private int code;
    private String price;
    private String vat;
    private Timestamp lastModified;
    private Timestamp added;
    private int ralviRiaJobID;
    private Product product;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public Timestamp getLastModified() {
        return lastModified;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Timestamp getAdded() {
        return added;
    }

    public void setAdded(Timestamp added) {
        this.added = added;
    }

    public int getRalviRiaJobID() {
        return ralviRiaJobID;
    }

    public void setRalviRiaJobID(int ralviRiaJobID) {
        this.ralviRiaJobID = ralviRiaJobID;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * An empty or null title falls back to the product description; with no product the result is
     * "".
     */
    public String getProductProductTitle()
    {
        if((productTitle != null) && (productTitle.length() > 0))
            return(productTitle);
        else
        {
            if(product != null)
                return(product.getDescription());
            else
                return("");
        }
    }

    /**
     * An empty or null manufacturer falls back to the product's supplier, else "".
     */
    public String getProductManufacturer()
    {
        if((manufacturer != null) && (manufacturer.length() > 0))
            return(manufacturer);
        else
        {
            if(product != null)
                return(product.getSupplier());
            else
                return("");
        }
    }

    /**
     * Built from code alone, so code 1234 gives "VPP:1234"; the barcode field is not read here.
     */
    public String getProductBarcode()
    {
        return("VPP:" + code);
    }

    /**
     * A typed-in price is returned as it stands. Otherwise a product price below 1.00 uses the
     * pence pattern with its first character dropped, and 1.00 or more uses the pound pattern. A
     * product whose price is null also takes the pound branch.
     */
    public String getProductPrice()
    {
        if((price != null) && (price.length() > 0))
            return(price);
        else
        {
            if(product != null)
            {
                //prices less than £1  return as pennies
                if((product.getPrice() != null) && (product.getPrice() < 1.00))
                    return(product.formatPrice("##.00p").substring(1));
                else
                    return(product.formatPrice("£###,###.00"));
            }
            else
                return("");
        }
    }

    /**
     * A typed-in rate is returned as is; otherwise the product's rate gets a "%" appended, and
     * with no product the result is "".
     */
    public String getProductVat()
    {
        if((vat != null) && (vat.length() > 0))
            return(vat);
        else
        {
            if(product != null)
                return(product.getVatRate() + "%");
            else
                return("");
        }
    }
}
