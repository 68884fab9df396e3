/*
 * Wraps an int floor number with value equality, ordering and string form.
 */
package com.galtanor.slutilities.type;

/**
 * A floor number of a venue map.
 */
public class FloorNr implements Comparable<FloorNr> {
    private final int value;

    public FloorNr(int value) {
        this.value = value;
    }

    /**
     * Returns the value boxed as an Integer.
     */
    public Integer integerValue() {
        return value;
    }

    @Override
    public int compareTo(FloorNr other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object obj) {
        // Any FloorNr subclass with the same value also counts as equal.
        return obj instanceof FloorNr && ((FloorNr) obj).value == value;
    }

    @Override
    public int hashCode() {
        // The value itself serves as the hash; it agrees with equals.
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
