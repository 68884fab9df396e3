package com.galtanor.obfuscated;

/**
 * Represents a detection from a band/ESSID/BSSID.
 *
 */
public interface Detection {

    Long getTimestamp();

    BeaconIdentity getBssid();

    Double getLevel();

    RadioType2 getSource();

    /**
     * WifiDetection always returns true here.
     */
    boolean isDetected();
}
