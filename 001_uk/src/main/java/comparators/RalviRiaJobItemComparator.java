package comparators;

import datamodel.RalviRiaJobItem;

import java.util.Comparator;

public final class RalviRiaJobItemComparator extends ColumnComparator
    implements Comparator {

    /**
     * Starts sorted ascending on column 6, which no case matches, so the default added-date order
     * applies.
     */
    public RalviRiaJobItemComparator() {
        super(6);
    }

    public final int compare(Object obj, Object obj1) {
        RalviRiaJobItem shelflabeljobitem = (RalviRiaJobItem)obj;
        RalviRiaJobItem shelflabeljobitem1 = (RalviRiaJobItem)obj1;
        int i = 0;
        switch (getSortColumn()) {
        case 0:
            i = shelflabeljobitem.getProductProductTitle().compareTo(shelflabeljobitem1.getProductProductTitle());
            break;
        case 1:
            i = shelflabeljobitem.getProductManufacturer().compareTo(shelflabeljobitem1.getProductManufacturer());
            break;
        case 2:
            // Codes compare numerically rather than as text.
            i = Integer.valueOf(shelflabeljobitem.getCode()).compareTo(Integer.valueOf(shelflabeljobitem1.getCode()));
            break;
        case 3:
            i = shelflabeljobitem.getProductPrice().compareTo(shelflabeljobitem1.getProductPrice());
            break;
        case 4:
            i = shelflabeljobitem.getProductVat().compareTo(shelflabeljobitem1.getProductVat());
            break;
        case 5:
            // A missing date sorts before any date when ascending, as in the job comparator.
            i = java.util.Comparator.nullsFirst(java.util.Comparator.<java.sql.Timestamp>naturalOrder()).compare(shelflabeljobitem.getLastModified(), shelflabeljobitem1.getLastModified());
            break;
        // Every unmatched column, including 6, sorts by the added date.
        default:
            i = shelflabeljobitem.getAdded().compareTo(shelflabeljobitem1.getAdded());
            break;
        }
        if (!isAscending())
            i = -i;
        return i;
    }
}
