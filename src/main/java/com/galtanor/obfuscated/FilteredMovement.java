package com.galtanor.obfuscated;

/**
 * Vertical links use applyDelta without snapping to the elevation profile. On other links, a
 * pressure change is turned into a time propagation.
 */
public class FilteredMovement implements MovementHandler {

    /** Floor plan map. */
    protected final NetworkMap floorPlan;

    /** Localization config. */
    protected final LocalizationConfig settings;

    /** Move handler used to propagate particles. */
    protected final MotionModel motionModel;

    /** Particle updater to enforce constraints on the propagated states. */
    private final PathConstraint pathConstraint;

    /**
     * Construct move handler that takes into account the semantics of each link in the network and accounts for
     * an underlying {@link NoisyMotionModel}.
     *
     * @param floor         floor plan to map against
     * @param config        localization settings for model
     * @param model         move handler that implements {@link NoisyMotionModel} functionality
     * @param pathConstraint particle updater applied after propagation
     */
    public FilteredMovement(NetworkMap floor,
                            LocalizationConfig config,
                            MotionModel model,
                            PathConstraint pathConstraint) {
        this.floorPlan = floor;
        this.settings = config;
        this.motionModel = model;
        this.pathConstraint = pathConstraint;
    }

    @Override
    public void applyStep(NetPosition state, double stepLength, double deltaPressure, Step step) {
        switch (floorPlan.lookupType(state)) {
            case STAIRS:
            case ESCALATOR:
            case ELEVATOR:
                // deltaPressure is passed first and stepLength second.
                applyVerticalDelta(state, deltaPressure, stepLength);
                break;
            default:
                applyStepLength(state, step, stepLength);
                break;
        }
    }

    @Override
    public void applyDistance(NetPosition state, double pressureChange, double pressureChange1Sec) {
        switch (floorPlan.lookupType(state)) {
            case STAIRS:
            case ESCALATOR:
            case ELEVATOR:
                // pressureChange1Sec goes in as the first argument and pressureChange as the
                // second.
                applyVerticalDelta(state, pressureChange1Sec, pressureChange);
                break;
            default:
                // pressureChange is scaled by 1e9 and truncated toward zero, so 0.25 becomes
                // 250000000. A negative change gives a negative duration.
                applyDuration(state, new Duration((long)(pressureChange * 1.0E9)));
                break;
        }
    }

    @Override
    public void applyDuration(NetPosition state, Duration stepTimestamp) {
        // Elevator links get jitter only, with no propagation or path constraint.
        if (isElevator(state))
            applyHeadingNoiseAndNormalize(state, stepTimestamp.getSeconds());
        else {
            double initHeading = floorPlan.getLinkHeading(state.getLinkId());
            LinkType type = floorPlan.getLink(state.getLinkId()).getType();
            double heading = motionModel.propagateByMode(state, initHeading, type, stepTimestamp);
            constrainPosition(state, heading);
        }
    }

    @Override
    public void applyStepLength(NetPosition state, Step step, double stepLengthDelta) {
        // Elevator links ignore the step and pass a fixed distance of 1.
        if (isElevator(state))
            applyNoiseAndNormalize(state, 1);
        else {
            double initHeading = floorPlan.getLinkHeading(state.getLinkId());
            Displacement displacement = Displacements.computeDisplacement(step, floorPlan, state);
            double heading;

            // Both the global flag and the displacement settings must be enabled to use propagate.
            if (settings.usesDisplacementModel() && settings.getDisplacementSettings().isEnabled())
                heading = motionModel.propagate(state, displacement, initHeading, stepLengthDelta);
            else
                heading = motionModel.propagateSimple(state, displacement, initHeading);

            constrainPosition(state, heading);
        }
    }

    private void applyNoiseAndNormalize(NetPosition state, double deltaDistance) {
        motionModel.applyNoise(state, deltaDistance);
        floorPlan.normalizePosition(state, true);
    }

    private void applyHeadingNoiseAndNormalize(NetPosition state, double stepTimestampSec) {
        motionModel.applyHeadingNoise(state, stepTimestampSec);
        floorPlan.normalizePosition(state, true);
    }

    /** Moves along the current link by the given delta, with noise, and normalizes the position.
     *
     * @param state current particle state
     * @param deltaAltitude altitude difference
     * @param deltaPressure pressure difference
     */
    protected void applyVerticalDelta(NetPosition state, double deltaAltitude, double deltaPressure) {

        // apply pressure delta to elevation profile
        NetworkLink oldEdge = floorPlan.getLink(state.getLinkId());
        // applyDelta already adds the jitter after the guarded move, so no separate noise call
        // follows.
        motionModel.applyDelta(state, deltaAltitude, deltaPressure, oldEdge);
        floorPlan.normalizePosition(state, true);
    }

    protected boolean isElevator(NetPosition state) {
        return floorPlan.getLink(state.getLinkId()).getType().equals(LinkType.ELEVATOR);
    }

    protected void constrainPosition(NetPosition position, double heading) {
        pathConstraint.constrainParticle(position, heading);
    }
}
