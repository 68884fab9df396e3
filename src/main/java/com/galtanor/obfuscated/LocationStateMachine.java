package com.galtanor.obfuscated;

/**
 * State machine for localization algorithm.
 */
public class LocationStateMachine extends BaseStateMachine {

    /**
     * Constructor for LocationStateMachine.
     *
     * @param config                The localization config.
     * @param measurementHandler    Applies measurements to the filter.
     * @param particleSource        Provides the spread of the particle belief.
     */
    public LocationStateMachine(LocalizationConfig config, PositionUpdater measurementHandler, ParticleSource particleSource) {
        // States are created after super() because each one keeps a reference to this machine.
        super(config, measurementHandler, particleSource);

        normalState = new NormalState(this);
        waitState = new WaitState(this);
        reinitState = new ReinitPerformedState(this);
        searchState = new SearchState(this);
        stableState = new StableState(this);

        // Starting in the stable state means getState and the delegating methods have a state from
        // the first call.
        currentState = stableState;
    }
}
