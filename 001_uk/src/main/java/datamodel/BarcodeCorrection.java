package datamodel;

/**
 * A barcode the user has corrected to a product code (table barcode_correction). created is in
 * epoch seconds; uploaded is in epoch milliseconds, null until the correction is sent.
 */
public class BarcodeCorrection {
    private String barcode;
    private Integer code;
    /**
     * This is in seconds since the epoch, while uploaded is in milliseconds, so scale one of them
     * before comparing.
     */
    private long created;
    /**
     * Null means the correction has not been sent yet.
     */
    private Long uploaded;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Long getUploaded() {
        return uploaded;
    }

    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }
}
