package com.galtanor.obfuscated;

/**
 * Represents a detection from a band/ESSID/BSSID.
 *
 */
public interface Detection {

    Long getTimestamp();

    BeaconIdentity getBssid();

    Double getLevel();

    RadioSourceType getSource();

    /**
     * WifiDetection always returns true here.
     */
    boolean isDetected();
}
