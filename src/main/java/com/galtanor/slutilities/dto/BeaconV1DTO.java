/*
 * An iBeacon identified by uuid, major and minor, compared by value so it can serve as a map key.
 */
package com.galtanor.slutilities.dto;

import java.util.Objects;

/**
 * An iBeacon, by uuid, major and minor.
 */
public class BeaconV1DTO extends SenionBeaconDTO {
    public String uuid;
    public int major;
    public int minor;

    /**
     * Requires the exact same class, so no subclass instance is ever equal; a null uuid equals
     * only another null uuid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeaconV1DTO that = (BeaconV1DTO) o;
        return major == that.major && minor == that.minor && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, major, minor);
    }
}
