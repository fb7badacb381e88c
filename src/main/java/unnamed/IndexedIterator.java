/*
 * Read-only iterator that pairs each element of a wrapped iterator with its zero-based position,
 * counting as elements are taken.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator, IteratorMarker {

    private final Iterator iterator;

    private int index;

    public IndexedIterator(Iterator it) {
        // Calling getClass forces a NullPointerException here for a null iterator instead of on
        // first use.
        it.getClass();
        this.iterator = it;
    }
    @Override
    public final IndexedValue next() {
        int i = this.index;
        this.index = i + 1;
        // The counter turns negative after Integer.MAX_VALUE elements, and that case goes to the
        // overflow handler.
        if (i < 0) {
            CollectionsUtils.throwIndexOverflow();
        }
        return new IndexedValue(i, iterator.next());
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
