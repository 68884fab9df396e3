package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SubMapType;

/**
 * A sub map as NetworkMap and the building map see it: its type, whether it may be loaded, and the
 * geo anchor of the sub map (latitude and longitude in degrees, rotation in degrees) with the
 * status of that anchor.
 */
public interface SubMapInfo {

    SubMapType getType();

    boolean isAvailable();

    Status getStatus();

    double getLatitude();

    double getLongitude();

    double getRotation();

    /**
     * A valid status lets the heading follow the links of the map (HeadingEstimatorFactory).
     */
    enum Status {
        VALID,
        INVALID;

        public boolean isValid() {
            return this == VALID;
        }
    }
}
