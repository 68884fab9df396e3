package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Start and fallback state of the positioning algorithm's state machine: the particles are not
 * trusted, and each scan on its own may place them (a global reinit from the scan alone).
 */
public class StableState implements PositioningState {

    private BaseStateMachine owner;

    public StableState(BaseStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean isReliable() {
        return false;
    }

    @Override
    public LocationQuality getLocationType() {
        return LocationQuality.NO_LOCATION_AVAILABLE;
    }

    @Override
    public void tick() {}

    @Override
    public UpdateResult update(SensorRecord sensorRecord, Duration elapsedTime) {
        UpdateResult result = owner.getMeasurementHandler().updateScan(sensorRecord);

        if (result.getType().getReinit()) {
            owner.enterReinitState();
        }

        owner.onUpdateResult(result.getType(), sensorRecord);

        return result;
    }

    @Override
    public String toString() {
        return "StableState{ status=" + getLocationType() + ", isNavFilterReliable=" + isReliable() + " }";
    }
}
