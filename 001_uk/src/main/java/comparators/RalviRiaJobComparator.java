/*
 * Orders jobs by name ignoring case, by last-modified time or by creation time, depending on the
 * column held in ColumnComparator; it starts on column 2, creation time, ascending, and the result
 * is negated for descending order.
 */
package comparators;

import datamodel.RalviRiaJob;

import java.util.Comparator;

public final class RalviRiaJobComparator extends ColumnComparator
    implements Comparator {

    public RalviRiaJobComparator() {
        super(2);
    }

    public final int compare(Object o1, Object o2) {
        RalviRiaJob first = (RalviRiaJob)o1;
        RalviRiaJob second = (RalviRiaJob)o2;
        int result = 0;
        switch (getSortColumn()) {
        case 0:
            result = first.getName().compareToIgnoreCase(second.getName());
            break;
        case 1:
            // A missing last-modified value sorts before any present one when ascending, and two
            // missing values compare equal.
            if (first.getLastModified() == null && second.getLastModified() == null)
                result = 0;
            else if (first.getLastModified() == null)
                result = -1;
            else if (second.getLastModified() == null)
                result = 1;
            else
                result = first.getLastModified().compareTo(second.getLastModified());
            break;
        case 2:
            result = first.getCreated().compareTo(second.getCreated());
            break;
        default:
            // Unknown columns make every pair equal, so no order is imposed.
            result = 0;
            break;
        }
        if (!isAscending())
            result = -result;
        return result;
    }
}
