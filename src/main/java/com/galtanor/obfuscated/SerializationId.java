/*
 * Wraps an int uid that can be compared and hashed; equals, compareTo and hashCode all use only
 * uid, so the id with uid 5 hashes to 5.
 */
package com.galtanor.obfuscated;

/**
 * The numeric id under which a radio is stored in a serialized radio map.
 */
public class SerializationId implements Comparable<SerializationId> {
    private int uid;

    public SerializationId(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    /**
     * equals and hashCode follow the new value at once, so change uid only while the id is not
     * held as a key in a map or set.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int compareTo(SerializationId other) {
        return Integer.compare(uid, other.uid);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SerializationId && ((SerializationId) obj).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public String toString() {
        return Integer.toString(uid);
    }
}
