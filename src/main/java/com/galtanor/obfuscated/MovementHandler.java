package com.galtanor.obfuscated;

/**
 * Applies movement sensor inputs to a particle
 *
 */
public interface MovementHandler {

    /**
     * Apply a step to a particle via all it's properties
     * @param state state to apply to
     * @param stepLength length of the step
     * @param deltaPressure magnitude of the pressure step
     * @param step raw step trace
     */
    void applyStep(NetPosition state, double stepLength, double deltaPressure, Step step);

    /**
     * Apply the difference to the previous pressure sample expressed as distance delta.
     *
     * @param state               state to apply to
     * @param deltaAltitude       altitude change since last update
     * @param deltaPressure1Second estimated average pressure difference over one second
     */
    void applyDistance(NetPosition state, double deltaAltitude, double deltaPressure1Second);

    /**
     * Apply movement not through any sensor data
     *
     * @param state state to apply to
     * @param stepTimestamp duration to propagate
     */
    void applyDuration(NetPosition state, Duration stepTimestamp);

    /**
     * Apply the difference to the previous distance sample.
     */
    void applyStepLength(NetPosition state, Step step, double stepLengthDelta);
}
