/*
 * Lists the radio source kinds, each with the name used in serialized form and flags marking it as
 * Wi-Fi or BLE: three Wi-Fi kinds, four BLE kinds, and UNDEFINED, which is neither.
 */
package com.galtanor.obfuscated;

public enum RadioSourceType {
    WIFI_2p4GHz("WIFI_2p4GHz", true, false),
    WIFI_5GHz("WIFI_5GHz", true, false),
    WIFI_GENERIC("WIFI_GENERIC", true, false),

    BLE_SENIONBEACON("BLE_SENIONBEACON", false, true),
    BLE_IBEACON("BLE_IBEACON", false, true),
    BLE_SLGENERIC("BLE_SLGENERIC", false, true),
    BLE_GENERIC("BLE_GENERIC", false, true),

    UNDEFINED("UNDEFINED", false, false)
    ;


    private final String name;
    private final boolean wifi;
    private final boolean ble;

    private RadioSourceType(String name, boolean wifi, boolean ble) {
        this.name = name;
        this.wifi = wifi;
        this.ble = ble;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isBle() {
        return ble;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches names ignoring case, so "ble_ibeacon" gives BLE_IBEACON; an unknown or null key
     * throws IllegalArgumentException with no message.
     */
    public static RadioSourceType fromName(String key) {
        for(RadioSourceType sourceType : values()) {
            if(sourceType.getName().equalsIgnoreCase(key)) {
                return sourceType;
            }
        }
        throw new IllegalArgumentException();
    }

}
