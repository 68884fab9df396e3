package com.galtanor.obfuscated;

/**
 * Marker interface that adds nothing to Measurement and only groups measurement types.
 */
public interface LocationMeasurement extends Measurement {

}
