package com.galtanor.obfuscated;

/**
 * How a detected step moves the particles along the network.
 */
public enum StepUpdaterMethod {
    HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE("HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE"),
    UNDEFINED("UNDEFINED");

    private final String label;

    StepUpdaterMethod(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label returns UNDEFINED.
     */
    public static StepUpdaterMethod fromLabel(String label) {
        for (StepUpdaterMethod value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
