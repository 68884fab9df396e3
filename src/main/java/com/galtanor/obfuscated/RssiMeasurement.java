package com.galtanor.obfuscated;

/**
 * A measurement that carries a received signal strength in dBm.
 */
public interface RssiMeasurement {

    Double getRssi();
}
