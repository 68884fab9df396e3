package com.galtanor.slutilities.type;

/**
 * How far a reported location is trusted.
 */
public enum LocationQuality {
    CONFIRMED,
    UNCONFIRMED,
    NO_LOCATION_AVAILABLE
}
