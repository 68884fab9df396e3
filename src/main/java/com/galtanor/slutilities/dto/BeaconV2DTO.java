/*
 * A beacon identified by its id string, compared by value so it can serve as a map key.
 */
package com.galtanor.slutilities.dto;

import java.util.Objects;

/**
 * A Senion beacon, by its beacon id.
 */
public class BeaconV2DTO extends SenionBeaconDTO {
    public String senionBeaconId;

    /**
     * Exact class match and null-safe id comparison; hashCode agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(senionBeaconId, ((BeaconV2DTO) o).senionBeaconId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(senionBeaconId);
    }
}
