/*
 * Orders job items by title, manufacturer, code, price, VAT, last-modified time or added time,
 * depending on the column in ColumnComparator; the result is negated for descending order.
 */
package comparators;

import datamodel.RalviRiaJobItem;

import java.util.Comparator;

public final class RalviRiaJobItemComparator extends ColumnComparator
    implements Comparator {

    public RalviRiaJobItemComparator() {
        // Column 6 has no case of its own, so a new comparator falls through to the default and
        // orders by added time ascending.
        super(6);
    }

    public final int compare(Object o1, Object o2) {
        RalviRiaJobItem first = (RalviRiaJobItem)o1;
        RalviRiaJobItem second = (RalviRiaJobItem)o2;
        int result = 0;
        switch (getSortColumn()) {
        case 0:
            result = first.getProductProductTitle().compareTo(second.getProductProductTitle());
            break;
        case 1:
            result = first.getProductManufacturer().compareTo(second.getProductManufacturer());
            break;
        case 2:
            // Code is compared as an int, so 9 sorts before 10 rather than after it as text would.
            result = Integer.valueOf(first.getCode()).compareTo(Integer.valueOf(second.getCode()));
            break;
        case 3:
            result = first.getProductPrice().compareTo(second.getProductPrice());
            break;
        case 4:
            result = first.getProductVat().compareTo(second.getProductVat());
            break;
        case 5:
            // A missing date sorts before any date when ascending, as in the job comparator.
            result = java.util.Comparator.nullsFirst(java.util.Comparator.<java.sql.Timestamp>naturalOrder()).compare(first.getLastModified(), second.getLastModified());
            break;
        default:
            // Every column other than 0 to 5, including the starting 6, orders by added time; the
            // first item's added value is dereferenced with no null guard.
            result = first.getAdded().compareTo(second.getAdded());
            break;
        }
        if (!isAscending())
            result = -result;
        return result;
    }
}
