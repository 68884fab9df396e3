/*
 * Names the ways of choosing bias models per band, and each constant's label is its own name.
 */
package com.galtanor.obfuscated;

public enum ModelCollectionType {
    STANDARD("STANDARD"),
    RELATIVE("RELATIVE"),
    RECURSIVE_RELATIVE("RECURSIVE_RELATIVE"),
    UNDEFINED("UNDEFINED");

    private final String label;

    ModelCollectionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label gives UNDEFINED, which
     * ProbabilityCalculator.estimate treats like RELATIVE.
     */
    public static ModelCollectionType fromLabel(String label) {
        for (ModelCollectionType type : values()) {
            if (type.getLabel().equalsIgnoreCase(label)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
