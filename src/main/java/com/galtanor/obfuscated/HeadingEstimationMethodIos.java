package com.galtanor.obfuscated;

/**
 * The heading estimator on iOS.
 */
public enum HeadingEstimationMethodIos {
    SLHeadingEstimationMethodDefault("SLHeadingEstimationMethodDefault"),
    UNDEFINED("UNDEFINED");

    private final String label;

    HeadingEstimationMethodIos(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label returns UNDEFINED.
     */
    public static HeadingEstimationMethodIos fromLabel(String label) {
        for (HeadingEstimationMethodIos value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
