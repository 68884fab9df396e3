/*
 * An object-to-int map kept in parallel key and value arrays. Their length is the table capacity
 * plus extra stash slots, and null keys mark empty slots.
 */
package com.galtanor.obfuscated;

/**
 * An unordered map where the keys are objects and values are ints.
 */
public class  ObjectIntMap<K> {
    public int size;

    /**
     * Indexes 0 to capacity-1 form the table; the rest are stash slots.
     */
    K[] keys;
    int[] values;

    int capacity;
    private float loadFactor;
    private int shift;
    private int mask;
    private int threshold;
    private int stashSize;

    private int pushIterations;

    /**
     * Creates a new map with an initial capacity of 32 and a load factor of 0.8.
     */
    public ObjectIntMap() {
        this(32, 0.8f);
    }

    /**
     * Creates a new map with the given initial capacity and load factor.
     */
    public ObjectIntMap(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("initialCapacity must be >= 0: " + initialCapacity);
        }

        if (initialCapacity > 1 << 30) {
            throw new IllegalArgumentException("initialCapacity is too large: " + initialCapacity);
        }
        // The mask and shift computed below rely on capacity being a power of two.
        capacity = CapacityUtils.roundUpToPowerOfTwo(initialCapacity);

        if (loadFactor <= 0) {
            throw new IllegalArgumentException("loadFactor must be > 0: " + loadFactor);
        }
        this.loadFactor = loadFactor;

        // If capacity stays 32 with load factor 0.8: threshold is 25, mask is 31 and shift is 26.
        // The stash is 8 slots (ceil(ln 32) is 4, times 2), push iterations are 8, and both arrays
        // have length 40.
        threshold = (int) (capacity * loadFactor);
        mask = capacity - 1;
        shift = 31 - Integer.numberOfTrailingZeros(capacity);

        stashSize = Math.max(3, (int) Math.ceil(Math.log(capacity)) * 2);
        pushIterations = Math.max(Math.min(capacity, 8), (int) Math.sqrt(capacity) / 8);

        // Java cannot create a generic array, so an Object array is cast to K[].
        keys = (K[]) new Object[capacity + stashSize];
        values = new int[keys.length];
    }

    @Override
    public String toString() {
        if (size == 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('{');
        Object[] localKeys = keys;
        int[] localValues = values;
        int i = localKeys.length;
        // The first loop walks from the end, writes the first occupied slot without a separator,
        // and stops. The second loop continues from that point and prefixes each remaining entry
        // with a comma.
        while (i-- > 0) {
            Object key = localKeys[i];
            if (key == null) {
                continue;
            }
            buffer.append(key);
            buffer.append('=');
            buffer.append(localValues[i]);
            break;
        }
        while (i-- > 0) {
            Object key = localKeys[i];
            if (key == null) {
                continue;
            }
            buffer.append(", ");
            buffer.append(key);
            buffer.append('=');
            buffer.append(localValues[i]);
        }
        buffer.append('}');
        return buffer.toString();
    }
}
