package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Search state of the positioning algorithm's state machine: the particles are kept, but no
 * location is reported until the filter finds a stable belief or reinitialises.
 */
public class SearchState implements PositioningState {

    private BaseStateMachine owner;

    public SearchState(BaseStateMachine owner) {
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
        UpdateResult result = owner.getMeasurementHandler().updateWithSensor(sensorRecord, elapsedTime, this);

        switch (result.getType()) {
            case STANDARD_UPDATE:
                if (owner.isBeliefStable()) {
                    owner.enterNormalState();
                }
                break;
            case LOCAL_REINIT:
            case FLOOR_REINIT:
            case GLOBAL_REINIT:
                owner.enterReinitState();
                break;
            default:
                break;
        }

        // Searching too long starts over from the scans alone.
        if (owner.isNoLocationTooLong()) {
            owner.enterStableState();
        }

        owner.onUpdateResult(result.getType(), sensorRecord);

        return result;
    }

    @Override
    public String toString() {
        return "SearchState{ status=" + getLocationType() + ", isNavFilterReliable=" + isReliable() + " }";
    }
}
