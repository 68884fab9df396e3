/*
 * Kinds of input for a location update, each with a short lowercase code.
 */
package com.galtanor.slutilities.type;

/**
 * The kind of input that produced a location update.
 */
public enum MeasurementType {
    WIFI("wifi"),
    BLE("ble"),
    STEP("step"),
    UNKNOWN("unknown");

    /**
     * The code fromCode matches against.
     */
    private final String code;

    MeasurementType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Exact, case-sensitive match: "wifi" gives WIFI, but "WIFI" or null throws
     * IllegalArgumentException.
     */
    public static MeasurementType fromCode(String code) {
        for (MeasurementType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown measurement type: " + code);
    }
}
