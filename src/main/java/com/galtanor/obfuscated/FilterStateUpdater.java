/*
 * Applies a per-particle adjustment derived from the current pressure filter state.
 */
package com.galtanor.obfuscated;

public interface FilterStateUpdater {
    void apply(Particle particle, PressureFilterState pressureState);
}
