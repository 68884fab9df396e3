package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * One state of the location state machine.
 */
public interface PositioningState extends UpdateListener {
    boolean isReliable();

    LocationQuality getLocationType();

    void tick();

    UpdateResult update(SensorRecord sensorRecord, Duration elapsedTime);
}
