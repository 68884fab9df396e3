/*
 * Holds ints in a public array, with a public count of used slots and an ordered flag. Only
 * construction and printing live here, so callers manage size and capacity directly.
 */
package com.galtanor.obfuscated;

public class IntList {
    public int[] elements;
    public int size;
    public boolean ordered;

    /** Creates an ordered array with a capacity of 16. */
    public IntList () {
        this(true, 16);
    }

    /** Creates an ordered array with the specified capacity. */
    public IntList (int capacity) {
        this(true, capacity);
    }

    /**
     * size starts at 0; capacity only sets the array length.
     */
    public IntList (boolean ordered, int capacity) {
        this.ordered = ordered;
        elements = new int[capacity];
    }

    @Override
    public String toString () {
        // Prints only the first size entries. For example, elements [4, 7, 0] with size 2 print as
        // [4, 7].
        if (size == 0) return "[]";
        int[] items = this.elements;
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');
        buffer.append(items[0]);
        for (int i = 1; i < size; i++) {
            buffer.append(", ");
            buffer.append(items[i]);
        }
        buffer.append(']');
        return buffer.toString();
    }

}
