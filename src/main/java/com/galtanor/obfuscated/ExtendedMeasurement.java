/*
 * Marker interface that adds nothing to LocationMeasurement.
 */
package com.galtanor.obfuscated;

public interface ExtendedMeasurement extends LocationMeasurement{

}
