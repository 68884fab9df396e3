package com.galtanor.obfuscated;

/**
 * Marker interface that adds nothing to RadioDetection and only groups measurement types.
 */
public interface LocationMeasurement extends RadioDetection {

}
