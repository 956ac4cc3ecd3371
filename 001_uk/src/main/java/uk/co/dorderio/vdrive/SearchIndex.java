package uk.co.dorderio.vdrive;

/**
 * The text of every product record (reference, supplier, range, descriptions, supplier code and
 * barcodes), so that a search can match a term anywhere in a record.
 */
public final class SearchIndex {

    private final ProductReader reader;

    private String[] texts = new String[0];

    public SearchIndex(ProductReader reader) {
        this.reader = reader;
    }

    /**
     * Rebuilds the index when the number of records has changed since it was built.
     */
    public final void update() {
        // Only a change in the record count starts a rebuild; a record edited in place keeps its
        // old text.
        if (texts.length == reader.getRecordCount()) {
            return;
        }
        String[] built = new String[reader.getRecordCount()];
        for (int i = 0; i < built.length; i++) {
            Product p = reader.readProduct(i);
            // A record that cannot be read is indexed as an empty string. The fields are joined
            // with tabs.
            built[i] = p == null ? "" : String.join("\t", p.getReference(), p.getSupplier(), p.getRange(), p.getDescription(),
                    p.getShortDescription(), p.getSupplierCode(), p.getSingleBarcode(), p.getCaseBarcode());
        }
        texts = built;
    }

    /**
     * @return for each record, which terms occur in it; terms must be lower case unless caseSensitive
     */
    public final boolean[][] find(String[] terms, boolean caseSensitive) {
        update();
        boolean[][] found = new boolean[texts.length][terms.length];
        for (int i = 0; i < texts.length; i++) {
            // Only the text is lower-cased; the terms are used exactly as given, hence the
            // lower-case rule for terms.
            String text = caseSensitive ? texts[i] : texts[i].toLowerCase();
            for (int k = 0; k < terms.length; k++) {
                found[i][k] = text.contains(terms[k]);
            }
        }
        return found;
    }
}
