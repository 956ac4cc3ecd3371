package comparators;

import datamodel.RalviRiaJob;

import java.util.Comparator;

public final class RalviRiaJobComparator extends ColumnComparator
    implements Comparator {

    /**
     * Starts sorted ascending on column 2.
     */
    public RalviRiaJobComparator() {
        super(2);
    }

    public final int compare(Object obj, Object obj1) {
        RalviRiaJob shelflabeljob = (RalviRiaJob)obj;
        RalviRiaJob shelflabeljob1 = (RalviRiaJob)obj1;
        int i = 0;
        switch (getSortColumn()) {
        case 0:
            // Names compare without regard to case; a null name throws.
            i = shelflabeljob.getName().compareToIgnoreCase(shelflabeljob1.getName());
            break;
        case 1:
            // A missing last-modified date sorts before any date when ascending.
            if (shelflabeljob.getLastModified() == null && shelflabeljob1.getLastModified() == null)
                i = 0;
            else if (shelflabeljob.getLastModified() == null)
                i = -1;
            else if (shelflabeljob1.getLastModified() == null)
                i = 1;
            else
                i = shelflabeljob.getLastModified().compareTo(shelflabeljob1.getLastModified());
            break;
        case 2:
            i = shelflabeljob.getCreated().compareTo(shelflabeljob1.getCreated());
            break;
        // Unknown columns leave order unchanged.
        default:
            i = 0;
            break;
        }
        if (!isAscending())
            i = -i;
        return i;
    }
}
