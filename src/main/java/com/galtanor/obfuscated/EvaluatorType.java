/*
 * Names the likelihood model choices, and each constant's label is its own name.
 */
package com.galtanor.obfuscated;

public enum EvaluatorType {
    GAUSS("GAUSS"),
    NEGATIVE_INFO("NEGATIVE_INFO"),
    DEV("DEV"),
    UNDEFINED("UNDEFINED");

    private final String label;

    EvaluatorType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case, so "gauss" gives GAUSS. An unknown label, or null, gives UNDEFINED.
     */
    public static EvaluatorType fromLabel(String label) {
        for (EvaluatorType type : values()) {
            if (type.getLabel().equalsIgnoreCase(label)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
