package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Reinit-performed state class of the positioning algorithm's state machine.
 */
public class ReinitPerformedState implements PositioningState {

    private BaseStateMachine owner;

    /**
     * Constructor for ReinitPerformedState.
     *
     * @param owner The state machine.
     */
    public ReinitPerformedState(BaseStateMachine owner) {
        this.owner = owner;
    }

    /**
     * Whether the position estimate is stable and therefore reliable.
     *
     * @return {@code true} if the current estimated position is considered
     * stable.
     */
    @Override
    public boolean isReliable() {
        return true;
    }

    @Override
    public LocationQuality getLocationType() {
        // Reports no location, so the machine's no-location count grows on every update while in
        // this state.
        return LocationQuality.NO_LOCATION_AVAILABLE;
    }

    /**
     * Advances the state tick counter.
     */
    @Override
    public void tick() {}

    /**
     * Update the position estimate for the received sensor data record.
     */
    @Override
    public UpdateResult update(SensorRecord sensorRecord, Duration elapsedTime) {
        UpdateResult result = owner.getMeasurementHandler().updateWithSensor(sensorRecord, elapsedTime, this);

        switch (result.getType()) {
            case STANDARD_UPDATE:
                owner.resetUpdateCount();

                // Leaves only when the spread is within both limits. Otherwise it stays here and
                // keeps counting no-location updates.
                if (owner.isBeliefStable()) {
                    owner.enterNormalState();
                }
                break;
            case SCAN_NOT_INFORMATIVE_RELATIVE_GRID:
                owner.enterSearchState();
                break;
            case NO_UPDATE_NO_RADIO:
                owner.enterSearchState();
                break;
        }

        // Checked after the switch. The machine updates its counter only after this returns, so
        // this sees the count from earlier updates. Entering normal clears the count, which makes
        // this false.
        if (owner.isNoLocationTooLong()) {
            owner.enterStableState();
        }

        owner.onUpdateResult(result.getType(), sensorRecord);

        return result;
    }

    @Override
    public String toString() {
        return "ReinitPerformedState{ status=" + getLocationType() + ", isNavFilterReliable=" + isReliable() + "}";
    }
}
