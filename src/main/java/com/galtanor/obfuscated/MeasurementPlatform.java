package com.galtanor.obfuscated;

/**
 * Platform and kind of a measurement.
 */
public enum MeasurementPlatform {
    ANDROID_SENIONBEACON
}
