package com.galtanor.obfuscated;

// Id of a link
public class LinkId implements Comparable{
    
    /**
     * The id value.
     */
    private final int value;
    
    public LinkId(int value) {
        this.value = value;
    }

    /**
     * Gets the value of the link id.
     * 
     * @return the id value
     */
    public int getValue() {
        return value;
    }

    /**
     * Converts the id of a link to an integer object.
     * 
     * @return an integer object
     */
    public Integer toInteger() {
        return value;
    }
    
    @Override
    public String toString() {
        return "" + value;
    }
    
    @Override
    public int hashCode() {
        // The id value itself is the hash, which is consistent with equals.
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LinkId other = (LinkId) obj;
        if (value != other.value)
            return false;
        return true;
    }

    /**
     * Compares two link ids.
     * 
     * @param l
     *            link id to compare with
     * @return 0 for equal ids<br>
     *         -1 if this id is smaller than the given id<br>
     *         1 if this id is greater than the given id
     */
    public int compare(LinkId l) {
        // Explicit comparisons are used instead of subtraction to avoid overflow:
        // Integer.MIN_VALUE minus 1 would wrap to a positive number. A null argument throws
        // NullPointerException.
        if (value == l.value) {
            return 0;
        } else if (value < l.value) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int compareTo(Object obj) {
        return compare((LinkId) obj);
    }
    
}
