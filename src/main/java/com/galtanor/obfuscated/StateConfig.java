/*
 * Limits and spread thresholds read by BaseStateMachine; getUpdateLimit also seeds its update
 * counter.
 */
package com.galtanor.obfuscated;

/**
 * Defines settings for the {@link LocationStateMachine}.
 */
public interface StateConfig {
    int getUpdateLimit();
    int getReinitLimit();
    boolean isRadioFallbackEnabled();
    int getNoRadioLimit();
    double getMaxSpread();
    double getMinSpread();
    int getMaxNoLocationCount();
}
