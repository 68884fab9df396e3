package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Wait state of the positioning algorithm's state machine: the last confirmed location is carried
 * on by the filter, unconfirmed, until a scan confirms it again.
 */
public class WaitState implements PositioningState {

    private BaseStateMachine owner;

    public WaitState(BaseStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean isReliable() {
        return true;
    }

    @Override
    public LocationQuality getLocationType() {
        return LocationQuality.UNCONFIRMED;
    }

    /**
     * Gives the location up once the reinit limit passes without a standard update.
     */
    @Override
    public void tick() {
        if (owner.isReinitLimitReached()) {
            owner.enterSearchState();
        }
    }

    @Override
    public UpdateResult update(SensorRecord sensorRecord, Duration elapsedTime) {
        UpdateResult result = owner.getMeasurementHandler().updateWithSensor(sensorRecord, elapsedTime, this);

        switch (result.getType()) {
            case STANDARD_UPDATE:
                owner.enterNormalState();
                break;
            case LOCAL_REINIT:
            case FLOOR_REINIT:
            case GLOBAL_REINIT:
                owner.enterReinitState();
                break;
            default:
                break;
        }

        owner.onUpdateResult(result.getType(), sensorRecord);

        return result;
    }

    @Override
    public String toString() {
        return "WaitState{ status=" + getLocationType() + ", isNavFilterReliable=" + isReliable() + " }";
    }
}
