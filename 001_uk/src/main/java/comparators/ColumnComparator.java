/*
 * Keeps the sort column and direction shared by the column comparators; subclasses read both in
 * compare, and setSortColumn toggles the direction on a repeated column or resets to ascending on
 * a new one.
 */
package comparators;

public abstract class ColumnComparator {

    private int sortColumn;
    private boolean ascending;

    public ColumnComparator(int column) {
        super();
        sortColumn = -1;
        ascending = true;
        sortColumn = column;
    }

    public final int getSortColumn() {
        return sortColumn;
    }

    public final void setSortColumn(int column) {
        // Selecting the current column again reverses the direction
        if (sortColumn == column)
            ascending = !ascending;
        else {
            sortColumn = column;
            ascending = true;
        }
    }

    public final boolean isAscending() {
        return ascending;
    }
}
