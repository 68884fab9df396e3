package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * State that always reports a confirmed location and performs no updates.
 */
public class IdleState implements PositioningState {

    @Override
    public boolean isReliable() {
        return true;
    }

    @Override
    public LocationQuality getLocationType() {
        return LocationQuality.CONFIRMED;
    }

    @Override
    public void tick() {}

    @Override
    public UpdateResult update(SensorRecord scan, Duration elapsedTime) {
        // Never applied and always NO_UPDATE. If this is used as a machine state, every update
        // counts toward the radio fallback.
        return new UpdateResult(UpdateType.NO_UPDATE, false);
    }
}
