package com.galtanor.obfuscated;

/**
 * How heading enters the filter.
 */
public enum HeadingMethod {
    TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE"),
    UNDEFINED("UNDEFINED");

    private final String label;

    HeadingMethod(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label returns UNDEFINED.
     */
    public static HeadingMethod fromLabel(String label) {
        for (HeadingMethod value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
