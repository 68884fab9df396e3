package com.galtanor.obfuscated;

/**
 * Represents a radio detection from a band/ESSID/BSSID.
 *
 */
public interface RadioDetection extends Detection {

}
