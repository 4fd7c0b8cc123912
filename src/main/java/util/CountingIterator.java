package util;

import java.util.Iterator;

/**
 * An iterator that knows whether the element last returned was the first one.
 */
public class CountingIterator implements Iterator {
    private final Iterator iterator;
    private int count;

    public CountingIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        // count rises before delegating; isFirst is true only right after the first next().
        count++;
        return iterator.next();
    }

    public boolean isFirst() {
        return count == 1;
    }
}
