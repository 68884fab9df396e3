/*
 * Two states; isLocationAvailable gives the same answer as a boolean.
 */
package com.galtanor.slutilities.type;

public enum LocationAvailability {
    AVAILABLE,
    NOT_AVAILABLE
}
