package app.update;

// constant names are the JSON keys
public enum JsonField {
    /**
     * Used by JsonFileInfoIterator: n is the name, l the size, m the modified bucket and c the
     * checksum.
     */
    n,
    l,
    m,
    c,
    NOVALUE;
}
