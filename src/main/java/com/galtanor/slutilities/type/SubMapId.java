package com.galtanor.slutilities.type;

/**
 * The id of a sub map inside a venue map.
 */
public class SubMapId {
    private final String id;

    public SubMapId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SubMapId && id.equals(((SubMapId) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
