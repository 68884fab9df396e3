/*
 * Contract for a pressure filter: feed measurements through update, then read the speed state or
 * estimate, or receive them through a listener.
 */
package com.galtanor.obfuscated;

public interface PressureFilter {

    void setListener(PressureFilterListener listener);

    boolean isInitialized();

    SpeedState getSpeedState();

    PressureFilterState getEstimate();

    void update(PressureMeasurement measurement);
}
