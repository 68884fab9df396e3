package com.galtanor.obfuscated;

/**
 * Which heading estimator HeadingEstimatorFactory builds; DEFAULT lets it choose by the map.
 */
public enum HeadingEstimationMethod {
    DEFAULT("DEFAULT"),
    GYRO_ONLY("GYRO_ONLY"),
    GYRO_AND_COMPASS("GYRO_AND_COMPASS"),
    CLASSIC("CLASSIC"),
    UNDEFINED("UNDEFINED");

    private final String label;

    HeadingEstimationMethod(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label returns UNDEFINED.
     */
    public static HeadingEstimationMethod fromLabel(String label) {
        for (HeadingEstimationMethod value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
