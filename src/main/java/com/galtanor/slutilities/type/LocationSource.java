/*
 * Wraps a source id string with value equality.
 */
package com.galtanor.slutilities.type;

/**
 * The location source (map key) that the current locations come from.
 */
public class LocationSource {
    private final String sourceId;

    public LocationSource(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    public boolean equals(Object obj) {
        // Null-safe: two sources with null ids are equal.
        return obj instanceof LocationSource && java.util.Objects.equals(sourceId, ((LocationSource) obj).sourceId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null id hashes to 0.
        return java.util.Objects.hashCode(sourceId);
    }

    @Override
    public String toString() {
        return "LocationSource[" + sourceId + "]";
    }
}
