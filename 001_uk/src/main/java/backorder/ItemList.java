/*
 * Holds an ordered list of column definitions and answers per-index questions about them, such as
 * default value, sort order and view index; collectDefaultValues builds an array with one slot per
 * definition, in list order.
 */
package backorder;

import java.util.ArrayList;

public class ItemList {

    private final ArrayList items;

    public ItemList() {
        super();
        items = new ArrayList();
    }

    public final int count() {
        return items.size();
    }

    public final ColumnDefinition itemAt(int i) {
        return (ColumnDefinition)items.get(i);
    }

    public final Object[] collectDefaultValues() {
        Object[] data = new Object[items.size()];
        int i = 0;
        while (i < items.size()) {
            data[i] = itemAt(i).getDefaultValue();
            i++;
        }
        return data;
    }

    public final int getSortOrder(int i) {
        return ((ColumnDefinition)items.get(i)).getSortOrder();
    }

    public final int getViewIndex(int i) {
        return ((ColumnDefinition)items.get(i)).getViewIndex();
    }

    /**
     * Returns the live list rather than a copy, so entries a caller adds or removes change what
     * count and itemAt report; itemAt throws ClassCastException if an entry is not a
     * ColumnDefinition.
     */
    public final ArrayList getItems() {
        return items;
    }
}
