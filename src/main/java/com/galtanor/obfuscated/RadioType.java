package com.galtanor.obfuscated;

public enum RadioType {
    /**
     * WifiDetection reports its source through RadioSourceType, not through this enum.
     */
    WIFI, BLE, UNDEFINED;
}
