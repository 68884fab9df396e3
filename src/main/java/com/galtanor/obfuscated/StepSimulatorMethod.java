/*
 * Selects how particles move along the network between measurements, each constant's label equal
 * to its name so it can be parsed from text.
 */
package com.galtanor.obfuscated;

/**
 * How the particles are moved along the network between measurements.
 */
public enum StepSimulatorMethod {
    HEADING_DEPENDENT_SIM("HEADING_DEPENDENT_SIM"),
    HEADING_AND_JUMP_DEPENDENT_SIM("HEADING_AND_JUMP_DEPENDENT_SIM"),
    HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS("HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS");

    private final String mode;

    StepSimulatorMethod(String mode) {
        this.mode = mode;
    }

    public String getLabel() {
        return mode;
    }

    /**
     * The label match ignores case; null or unmatched text throws IllegalArgumentException without
     * a message.
     */
    public static StepSimulatorMethod fromString(String text) {
        for (StepSimulatorMethod method : StepSimulatorMethod.values()) {
            if (method.getLabel().equalsIgnoreCase(text)) {
                return method;
            }
        }
        throw new IllegalArgumentException();
    }
}
