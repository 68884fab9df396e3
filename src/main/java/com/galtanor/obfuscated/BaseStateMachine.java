package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.SpreadEstimate;

/**
 * Base state machine class for the positioning algorithm.
 */
public abstract class BaseStateMachine implements StateMachine {

    protected PositioningState normalState;
    protected PositioningState waitState;
    protected PositioningState reinitState;
    protected PositioningState searchState;
    protected PositioningState stableState;

    protected PositioningState currentState;

    private int updateCount;
    private int noLocationCount = 0;
    private int noRadioCount = 0;

    private final StateConfig config;
    private final PositionUpdater measurementHandler;
    private final ParticleSource particleSource;

    /**
     * Constructor for BaseStateMachine.
     *
     * @param config                The state configuration.
     * @param measurementHandler    Applies measurements to the filter.
     * @param particleSource        Provides the spread of the particle belief.
     */
    public BaseStateMachine(StateConfig config, PositionUpdater measurementHandler, ParticleSource particleSource) {
        this.config                 = config;
        this.measurementHandler     = measurementHandler;
        this.particleSource         = particleSource;

        // Starting at the limit makes isUpdateLimitReached true until enterNormalState or a
        // standard update sets the count to zero.
        this.updateCount            = config.getUpdateLimit();
        this.noLocationCount        = 0;
    }

    /**
     * Placeholder method for handling update result.
     *
     * @param type          The update type.
     * @param sensorRecord  The sensor record.
     */
    void onUpdateResult(UpdateType type, SensorRecord sensorRecord) {}

    /**
     * Resets the filter, entering the search state.
     */
    @Override
    public void onFilterReset() {
        enterSearchState();
    }

    /**
     * Returns the current state.
     *
     * @return The current state.
     */
    @Override
    public PositioningState getState() {
        return currentState;
    }

    /**
     * Sets the current state.
     */
    private void setState(PositioningState state) {
        // The no-location count is cleared only if the new state reports a location. Moving
        // between states without a location keeps the count growing.
        currentState = state;

        // reset "does not have location"
        if (hasLocation()) {
            noLocationCount = 0;
        }
    }

    /**
     * Enters the normal state.
     */
    void enterNormalState() {
        setState(normalState);
        // Runs after the state change, so the normal state starts with a full update budget.
        resetUpdateCount();
    }

    /**
     * Enters the wait state.
     */
    void enterWaitState() {
        setState(waitState);
    }

    /**
     * Enters the search state.
     */
    void enterSearchState() {
        setState(searchState);
    }

    /**
     * Enters the reinit-performed state.
     */
    void enterReinitState() {
        setState(reinitState);
    }

    /**
     * Enters the stable state.
     */
    void enterStableState() {
        // Cleared without any condition, unlike setState, so the stable state starts a fresh
        // no-location window even though noRadioCount is kept.
        setState(stableState);

        // reset "does not have location"
        noLocationCount = 0;
    }

    /**
     * Returns the location quality.
     *
     * @return The location quality.
     */
    @Override
    public LocationQuality getLocationType() {
        return currentState.getLocationType();
    }

    /**
     * Checks if the filter is reliable.
     *
     * @return true if the filter is reliable.
     */
    @Override
    public boolean isReliable() {
        return currentState.isReliable();
    }

    /**
     * Update the current state.
     *
     * @param measurement The measurement.
     * @param elapsedTime The elapsed time.
     */
    @Override
    public void update(SensorRecord measurement, Duration elapsedTime) {
        // The state may switch currentState during its update. The counters below therefore read
        // the location of the state after the transition.
        UpdateResult result = currentState.update(measurement, elapsedTime);
        updateCounters();
        updateNoRadioCount(result);

        // fallback
        if (shouldReinit()) {
            enterStableState();
        }
    }

    /**
     * Update the counter for the "no location" state.
     */
    private void updateCounters() {
        // reset "does not have location"
        if (hasLocation()) {
            noLocationCount = 0;
        } else {
            noLocationCount++;
        }
    }

    /**
     * Update the counter for the "no radio" state.
     *
     * @param result The update result.
     */
    private void updateNoRadioCount(UpdateResult result) {
        // An applied result clears the count. A radio type missing from the map neither counts nor
        // clears. Every other unapplied result adds one.
        if (result.getApplied()) {
            noRadioCount = 0;
        } else {
            switch (result.getType()) {
                case NO_UPDATE_RADIO_TYPE_NOT_IN_MAP:
                    break;
                default:
                    noRadioCount++;
                    break;
            }
        }
    }

    /**
     * Whether the filter should be reinitialized.
     *
     * @return true if the filter should be reinitialized.
     */
    private boolean shouldReinit() {
        if (!config.isRadioFallbackEnabled()) {
            return false;
        }

        // Strictly greater: with a limit of 3, the fallback fires on the fourth unapplied update
        // in a row. noRadioCount is not cleared by the fallback, so each further unapplied update
        // re-enters the stable state until one is applied.
        return (noRadioCount > config.getNoRadioLimit());
    }

    /**
     * Advances the state by one tick.
     */
    @Override
    public void tick() {
        // Incremented before delegating, so limit checks made in the state's tick include this
        // tick.
        updateCount++;
        currentState.tick();
    }

    /**
     * Resets the update count.
     */
    public void resetUpdateCount() {
        updateCount = 0;
    }

    /**
     * Whether the update limit was reached.
     *
     * @return true if the update limit was reached.
     */
    public boolean isUpdateLimitReached() {
        // Uses the same counter as isReinitLimitReached, so only the two config limits differ.
        return (updateCount >= config.getUpdateLimit());
    }

    /**
     * Whether the re-init limit was reached.
     *
     * @return true if the re-init limit was reached.
     */
    public boolean isReinitLimitReached() {
        return (updateCount >= config.getReinitLimit());
    }

    /**
     * Returns the Measurement Handler.
     *
     * @return The Measurement Handler.
     */
    public PositionUpdater getMeasurementHandler() {
        return this.measurementHandler;
    }

    /**
     * Returns the spread of the particle belief.
     *
     * @return The spread estimate.
     */
    private SpreadEstimate getSpread() {
        return particleSource.getSpread(0.0);
    }

    /**
     * Whether the spread is above the threshold.
     *
     * @param spread The spread.
     *
     * @return true if the spread is above the threshold.
     */
    private boolean isAboveThreshold(SpreadEstimate spread) {
        return (spread.getMaximum() > config.getMaxSpread());
    }

    /**
     * Whether the spread is below the threshold.
     *
     * @param spread The spread.
     *
     * @return true if the spread is below the threshold.
     */
    private boolean isBelowThreshold(SpreadEstimate spread) {
        return (spread.getMinimum() < config.getMinSpread());
    }

    /**
     * Whether the belief is stable.
     *
     * @return true if the belief is stable.
     */
    public boolean isBeliefStable() {
        SpreadEstimate spread = getSpread();
        // Boundary values count as stable: maximum equal to the max spread or minimum equal to the
        // min spread passes.
        return !isAboveThreshold(spread) && !isBelowThreshold(spread);
    }

    /**
     * Whether the no location count is too high.
     *
     * @return true if the no location count is too high.
     */
    public boolean isNoLocationTooLong() {
        // Strictly greater: with a maximum of 5, this is true from the sixth update without a
        // location.
        return (noLocationCount > config.getMaxNoLocationCount());
    }

    /**
     * Whether the current state has a location.
     *
     * @return true if there is a location.
     */
    public boolean hasLocation() {
        // Reads currentState, so it depends on the subclass having set a state first.
        return !currentState.getLocationType().equals(LocationQuality.NO_LOCATION_AVAILABLE);
    }
}
