package com.galtanor.obfuscated;

/**
 * Serves as a marker for the respective {@link ExtendedMeasurement} type.
 */
public interface SensorStream extends ExtendedMeasurement {

}
