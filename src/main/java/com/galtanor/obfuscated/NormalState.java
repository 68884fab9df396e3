package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;

/**
 * Normal state class of the positioning algorithm's state machine.
 */
public class NormalState implements PositioningState {

    private BaseStateMachine owner;

    /**
     * Constructor for NormalState.
     *
     * @param owner The state machine.
     */
    public NormalState(BaseStateMachine owner) {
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
        return LocationQuality.CONFIRMED;
    }

    /**
     * Enters the wait state once the update limit is reached.
     */
    @Override
    public void tick() {
        // The limit is reached only when no standard update has reset the count for getUpdateLimit
        // ticks.
        if (owner.isUpdateLimitReached()) {
            owner.enterWaitState();
        }
    }

    /**
     * Update the position estimate for the received sensor data record.
     *
     * @param sensorRecord The sensor data record.
     * @param elapsedTime  The elapsed time.
     */
    @Override
    public UpdateResult update(SensorRecord sensorRecord, Duration elapsedTime) {
        UpdateResult result = owner.getMeasurementHandler().updateWithSensor(sensorRecord, elapsedTime, this);

        // A standard update keeps this state and restarts the update count. Any reinit type hands
        // over to the reinit state, and every no-update type listed goes to wait. Types that are
        // not listed leave the state unchanged.
        switch (result.getType()) {
            case STANDARD_UPDATE:
                owner.resetUpdateCount();
                break;
            case LOCAL_REINIT:
            case FLOOR_REINIT:
            case GLOBAL_REINIT:
                owner.enterReinitState();
                break;
            case NO_UPDATE:
            case NO_UPDATE_HEALTHSTATE:
            case NO_UPDATE_FEW_RADIO:
            case NO_UPDATE_FEW_RADIO_REINIT:
                owner.enterWaitState();
                break;
            case SCAN_NOT_INFORMATIVE_RELATIVE_GRID:
                owner.enterWaitState();
                break;
            case NO_UPDATE_NO_RADIO:
                owner.enterWaitState();
                break;
        }

        // Receives the type after the transition above, so the hook sees the new state.
        owner.onUpdateResult(result.getType(), sensorRecord);

        return result;
    }

    @Override
    public String toString() {
        return "NormalState{ status=" + getLocationType() + ", isNavFilterReliable=" + isReliable() + " }";
    }
}
