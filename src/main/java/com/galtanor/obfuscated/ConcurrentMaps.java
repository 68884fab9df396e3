/*
 * Makes an empty ConcurrentHashMap, which rejects null keys and values, typed as ConcurrentMap.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentMaps {

    public static <K, V> ConcurrentMap<K, V> newMap() {
        return new ConcurrentHashMap<>();
    }
}
