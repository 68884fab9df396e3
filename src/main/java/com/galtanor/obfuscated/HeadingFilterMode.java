package com.galtanor.obfuscated;

/**
 * Heading filter mode.
 */
public enum HeadingFilterMode {
    HEADING_DEPENDENT_SIM("HEADING_DEPENDENT_SIM"),
    HEADING_AND_JUMP_DEPENDENT_SIM("HEADING_AND_JUMP_DEPENDENT_SIM"),
    HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS("HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS");

    private final String mode;

    HeadingFilterMode(String mode) {
        this.mode = mode;
    }

    public String getLabel() {
        return mode;
    }

    /**
     * Matching ignores case. Null or unknown text falls through and throws
     * IllegalArgumentException with no message.
     */
    public static HeadingFilterMode fromString(String text) {
        for (HeadingFilterMode heading : HeadingFilterMode.values()) {
            if (heading.getLabel().equalsIgnoreCase(text)) {
                return heading;
            }
        }
        throw new IllegalArgumentException();
    }
}
