package com.galtanor.obfuscated;

/**
 * Serves as a marker for the respective {@link LocationMeasurement} type.
 */
public interface MeasurementSet extends LocationMeasurement {

}
