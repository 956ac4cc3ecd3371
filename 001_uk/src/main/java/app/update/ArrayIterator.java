/*
 * Walks an array once as a read-only iterator that is also its own Iterable, so one object can
 * feed a for-each loop directly.
 */
package app.update;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements IterableIterator {

    private final Object[] items;
    private int index = 0;

    public ArrayIterator( Object[] items ) {
        this.items = items;
    }

    @Override
    public final boolean hasNext() {
        return index < items.length;
    }

    @Override
    public final Object next() {
        if ( hasNext() ) {
            return this.items[ index++ ];
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns itself, so a second for-each over this object sees only the elements not yet
     * consumed.
     */
    @Override
    public final Iterator iterator() {
        return this;
    }

}
