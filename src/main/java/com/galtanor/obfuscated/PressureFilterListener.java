/*
 * Callbacks a pressure filter uses to report speed-state changes, state estimates and detected
 * changes.
 */
package com.galtanor.obfuscated;

public interface PressureFilterListener {

    void onSpeedStateChanged(SpeedState state);

    void onStateUpdated(PressureFilterState state);

    void onChangeDetected();
}
