/*
 * Signal modes parsed from strings, where each constant's value equals its name.
 */
package com.galtanor.obfuscated;

public enum SignalMode {
    ORIGINAL("ORIGINAL"),
    NEGATIVE_INFO("NEGATIVE_INFO"),
    UNDEFINED("UNDEFINED");

    private final String value;

    SignalMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive match, e.g. "negative_info" gives NEGATIVE_INFO; null or any other text
     * gives UNDEFINED.
     */
    public static SignalMode fromValue(String value) {
        for (SignalMode mode : values()) {
            if (mode.getValue().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return UNDEFINED;
    }
}
