/*
 * Presents a base set, which this class never modifies, and a private HashSet of additions as one
 * Set. Reads consult both parts, while every mutating call touches only the additions. add and
 * addAll skip anything already in the base set, so the two parts stay disjoint and size can simply
 * add their sizes.
 */
package com.galtanor.obfuscated;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CompositeSet implements Set {
    Set primary = null;
    Set additions = null;

    public CompositeSet(Set primary) {
        this.primary = primary;
        this.additions = new HashSet();
    }

    public int size() {
        // The sum counts nothing twice only while additions and primary stay disjoint, which add
        // and addAll maintain on their side.
        return additions.size() + primary.size();
    }

    public boolean isEmpty() {
        return additions.isEmpty() && primary.isEmpty();        }

    public boolean contains(Object o) {
        return additions.contains(o) || primary.contains(o);    }

    public Iterator iterator() {
        return new ChainedIterator(additions, primary);         }

    public Object[] toArray() {
        // Additions come first, matching the iterator order.
        Object[] additionArray = additions.toArray();
        Object[] primaryArray = primary.toArray();
        Object[] all = new Object[additionArray.length + primaryArray.length];
        System.arraycopy(additionArray, 0, all, 0, additionArray.length);
        System.arraycopy(primaryArray, 0, all, additionArray.length, primaryArray.length);
        return all;        }

    public Object[] toArray(Object[] a) {
        throw new IllegalStateException("Not implemeneted");    }

    public boolean add(Object o) {
        // Returns false without storing when primary already holds o, so a copy of a base element
        // never enters additions.
        return !primary.contains(o) && additions.add(o);                }

    public boolean remove(Object o) {
        // Only additions can shrink; an element held in primary stays, and the call returns false.
        return additions.remove(o);             }

    public boolean containsAll(Collection c) {
        // each element may be in either of the two sets
        for (Object o : c) {
            if (!contains(o)) return false;
        }
        return true;    }

    public boolean addAll(Collection c) {
        // Works on a copy so the caller's collection is not changed; e.g. c={a,b} with a in
        // primary adds only b.
        Set added = new HashSet(c);
        added.removeAll(primary);
        return additions.addAll(added);                    }

    public boolean retainAll(Collection c) {
        return additions.retainAll(c);                }

    public boolean removeAll(Collection c) {
        return additions.removeAll(c);                }

    /**
     * Like remove, retainAll and removeAll, this leaves primary untouched, so afterwards size()
     * equals primary.size().
     */
    public void clear() {
        additions.clear();                            }

    public Set getPrimary() {
        return primary;
    }
}
