package com.galtanor.obfuscated;

/**
 * The navigation filter variant on Android; the iOS twin setting uses MapFilterMode's values.
 */
public enum NavFilterModule {
    ORIGINAL("ORIGINAL"),
    OLD("OLD"),
    DETECT_OUTSIDE_MAP("DETECT_OUTSIDE_MAP"),
    UNDEFINED("UNDEFINED");

    private final String label;

    NavFilterModule(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. An unknown or null label returns UNDEFINED.
     */
    public static NavFilterModule fromLabel(String label) {
        for (NavFilterModule value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
