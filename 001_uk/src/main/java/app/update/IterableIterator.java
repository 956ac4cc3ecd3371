/*
 * Lets one object serve both as an Iterator and in for-each loops.
 */
package app.update;

import java.util.Iterator;

public interface IterableIterator<T> extends Iterable<T>, Iterator<T> {
}
