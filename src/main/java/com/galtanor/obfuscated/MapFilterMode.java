/*
 * Filter modes parsed from strings; fromValue matches the value ignoring case, so
 * "detect_outside_map" gives DETECT_OUTSIDE_MAP, and unknown text gives UNDEFINED.
 */
package com.galtanor.obfuscated;

public enum MapFilterMode {
    ORIGINAL("ORIGINAL", "Original"),
    OLD("OLD", "Old"),
    DETECT_OUTSIDE_MAP("DETECT_OUTSIDE_MAP", "Detect-outside-map"),
    UNDEFINED("UNDEFINED", "Undefined");

    private final String value;
    private final String label;

    MapFilterMode(String value, String label) {
        this.value = value;
        this.label = label;
    }


    public String getValue() {
        return value;
    }


    /**
     * equalsIgnoreCase(null) is false, so a null argument falls through to UNDEFINED rather than
     * throwing.
     */
    public static MapFilterMode fromValue(String value) {
        for (MapFilterMode mode : values()) {
            if (mode.getValue().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return UNDEFINED;
    }
}
