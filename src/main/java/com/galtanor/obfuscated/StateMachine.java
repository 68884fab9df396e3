package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Base state machine interface for the positioning algorithm.
 */
public interface StateMachine {

    /**
     * Informs the state that the filter
     * was reset during an update.
     */
    void onFilterReset();

    /**
     * Returns the current Positioning State.
     *
     * @return Current Positioning State.
     */
    PositioningState getState();

    /**
     * Returns the current Location State.
     *
     * @return Current Location State.
     */
    LocationQuality getLocationType();

    /**
     * Whether the position estimate is stable and therefore reliable.
     *
     * @return {@code true} if the current estimated position is considered
     * stable.
     */
    boolean isReliable();

    /**
     * Update the position estimate for the received sensor data record.
     *
     * @param measurement   The received sensor data record.
     * @param timePassed    The elapsed time.
     */
    void update(SensorRecord measurement, Duration timePassed);

    /**
     * Advances the state tick counter.
     */
    void tick();
}
