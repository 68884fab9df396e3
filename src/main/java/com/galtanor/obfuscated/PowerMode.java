/*
 * Lists four power modes, each labelled with its own name, and picks a background mode from how
 * old the last fix and the last sample are.
 */
package com.galtanor.obfuscated;

public enum PowerMode {
    
    FOREGROUND("FOREGROUND"), BACKGROUND_HIGH("BACKGROUND_HIGH"), BACKGROUND_LOW("BACKGROUND_LOW"), BACKGROUND_SLEEP("BACKGROUND_SLEEP");

    private final String label;

    private PowerMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static PowerMode selectMode(long lastFixTime, long lastSampleTime, LocationSettings settings) {
        long maxRfOnAge_ms = 1000L * settings.getMaxRfOnAge();
        long maxSampleOnAge_ms = 1000L * settings.getMaxSampleOnAge();
        long maxRfOffAge_ms = 1000L * settings.getMaxRfOffAge();
        long maxSampleOffAge_ms = 1000L * settings.getMaxSampleOffAge();
        long now = System.currentTimeMillis();
        long lastFixAge_ms = now - lastFixTime;
        long lastSampleAge_ms = now - lastSampleTime;
        // Both ages must be strictly below the limits. For example, with limits of 30 s and 60 s,
        // a fix 10 s old and a sample 20 s old give BACKGROUND_HIGH. FOREGROUND is never returned
        // here.
        if (lastFixAge_ms < maxRfOnAge_ms && lastSampleAge_ms < maxSampleOnAge_ms) {
            return BACKGROUND_HIGH;
        } else if (lastFixAge_ms < maxRfOffAge_ms && lastSampleAge_ms < maxSampleOffAge_ms) {
            return BACKGROUND_LOW;
        } else {
            return BACKGROUND_SLEEP;
        }
    }

}
