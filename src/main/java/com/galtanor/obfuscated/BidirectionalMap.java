package com.galtanor.obfuscated;

import java.util.Set;

/**
 * A map whose values are unique as well as its keys, so it can be read backwards through inverse.
 */
public interface BidirectionalMap<K, V> {

    /**
     * Adds the pair; an entry with the same key or the same value is replaced.
     */
    void put(K key, V value);

    V get(K key);

    /**
     * The same pairs seen from the value side; changes show through in both directions.
     */
    BidirectionalMap<V, K> inverse();

    Set<K> keySet();
}
