/*
 * Wraps an int node id with value equality, a hash equal to the int, and numeric ordering, so ids
 * can key both hash maps and sorted sets such as TreeSet.
 */
package com.galtanor.obfuscated;

/**
 * The id for a node in the network
 **/
public class NodeId implements Comparable {

    private final int value;

    public NodeId(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "" + value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NodeId other = (NodeId) obj;
        if (value != other.value) {
            return false;
        }
        return true;
    }

    public int compareNodeIds(NodeId other) {
        if (this.value == other.value) {
            return 0;
        }
        // Compares instead of subtracting, so extremes such as Integer.MIN_VALUE against 1 still
        // order correctly.
        return this.value < other.value ? -1 : 1;
    }

    @Override
    public int compareTo(Object another) {
        // Raw Comparable: casting throws ClassCastException for any argument that is not a NodeId.
        return this.compareNodeIds((NodeId) another);
    }

}
