package com.galtanor.obfuscated;

public enum RadioType {
    /**
     * WifiDetection reports its source through RadioType2, not through this enum.
     */
    WIFI, BLE, UNDEFINED;
}
