/*
 * Keeps keys and values paired one to one in a forward and a backward hash map that put always
 * updates together; the inverse view shares the same two maps, swapped.
 */
package com.galtanor.obfuscated;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * BidirectionalMap on two hash maps, one for each direction.
 */
public class HashBidirectionalMap<K, V> implements BidirectionalMap<K, V> {

    private final Map<K, V> forward;
    private final Map<V, K> backward;
    private final HashBidirectionalMap<V, K> inverse;

    public HashBidirectionalMap() {
        this.forward = new HashMap<>();
        this.backward = new HashMap<>();
        // The private constructor takes the maps swapped and this as its inverse, so
        // inverse().inverse() returns this object and no third instance is built.
        this.inverse = new HashBidirectionalMap<>(backward, forward, this);
    }

    private HashBidirectionalMap(Map<K, V> forward, Map<V, K> backward, HashBidirectionalMap<V, K> inverse) {
        this.forward = forward;
        this.backward = backward;
        this.inverse = inverse;
    }

    @Override
    public void put(K key, V value) {
        // Stale pairs of both the key and the value are dropped first, so after put(a,1) then
        // put(b,1), a is gone and only b and 1 stay paired.
        if (forward.containsKey(key)) {
            backward.remove(forward.get(key));
        }
        if (backward.containsKey(value)) {
            forward.remove(backward.get(value));
        }
        forward.put(key, value);
        backward.put(value, key);
    }

    @Override
    public V get(K key) {
        return forward.get(key);
    }

    @Override
    public BidirectionalMap<V, K> inverse() {
        return inverse;
    }

    @Override
    public Set<K> keySet() {
        return Collections.unmodifiableSet(forward.keySet());
    }

    @Override
    public String toString() {
        return forward.toString();
    }
}
