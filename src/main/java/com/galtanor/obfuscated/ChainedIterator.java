/*
 * Presents two sets as one sequence: all elements of the first set, then all of the second,
 * through iterators taken once when the object is built.
 */
package com.galtanor.obfuscated;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Iterates the first set, then the second.
 */
public class ChainedIterator implements Iterator {
    private final Iterator first;
    private final Iterator second;

    public ChainedIterator(Set first, Set second) {
        this.first = first.iterator();
        this.second = second.iterator();
    }

    @Override
    public boolean hasNext() {
        return first.hasNext() || second.hasNext();
    }

    @Override
    public Object next() {
        // The first iterator is drained before the second is touched.
        if (first.hasNext()) {
            return first.next();
        }
        if (second.hasNext()) {
            return second.next();
        }
        throw new NoSuchElementException();
    }
}
