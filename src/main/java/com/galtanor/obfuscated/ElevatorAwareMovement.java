/*
 * Moves a particle along the network with separate handling for vertical links. Step and distance
 * inputs on stairs, escalator or elevator links go through applyVerticalDelta, which applies the
 * guarded delta, snaps by the ratio of its two arguments, adds heading noise and normalizes. On
 * other links steps propagate normally and distance input only adds noise. Duration and
 * step-length inputs check for an elevator link alone: there they only add noise, elsewhere they
 * propagate through the motion model and the path constraint. Positions are changed in place.
 */
package com.galtanor.obfuscated;

public class ElevatorAwareMovement implements MovementHandler {

    protected final NetworkMap floorPlan;

    protected final LocalizationConfig settings;

    protected final MotionModel motionModel;

    private final PathConstraint pathConstraint;

    public ElevatorAwareMovement(NetworkMap floor,
                                 LocalizationConfig settings,
                                 MotionModel model,
                                 PathConstraint pathConstraint) {
        floorPlan = floor;
        this.settings = settings;
        motionModel = model;
        this.pathConstraint = pathConstraint;
    }

    @Override
    public void applyStep(NetPosition state, double stepLength, double deltaPressure, Step step) {
        // The link type at the position picks the path, and all three vertical types share one
        // branch.
        switch (floorPlan.lookupType(state)) {
            case STAIRS:
            case ESCALATOR:
            case ELEVATOR:
                // deltaPressure is passed as the first delta and stepLength as the second, so the
                // snap ratio becomes deltaPressure / stepLength.
                applyVerticalDelta(state, deltaPressure, stepLength);
                break;
            default:
                applyStepLength(state, step, stepLength);
                break;
        }
    }

    @Override
    public void applyDistance(NetPosition state, double deltaAltitude, double deltaPressure1Second) {
        switch (floorPlan.lookupType(state)) {
            case STAIRS:
            case ESCALATOR:
            case ELEVATOR:
                // Same order as in applyStep: the one-second pressure difference goes first, the
                // altitude change second.
                applyVerticalDelta(state, deltaPressure1Second, deltaAltitude);
                break;
            default:
                // Off vertical links no directed move is made; the altitude change is only handed
                // to the motion model's noise.
                applyNoiseAndNormalize(state, deltaAltitude);
                break;
        }
    }

    @Override
    public void applyDuration(NetPosition state, Duration stepTimestamp) {
        // On an elevator link the duration in seconds only drives heading noise instead of
        // propagation.
        if (isElevator(state)) {
            applyHeadingNoiseAndNormalize(state, stepTimestamp.getSeconds());
        } else {
            // Heading comes from the link as a whole here, unlike applyStepLength, which reads it
            // at the position.
            double initHeading = floorPlan.getLinkHeading(state.getLinkId());
            LinkType type = floorPlan.getLink(state.getLinkId()).getType();
            double heading = motionModel.propagateByMode(state, initHeading, type, stepTimestamp);
            pathConstraint.constrainParticle(state, heading);
        }
    }

    @Override
    public void applyStepLength(NetPosition state, Step step, double stepLengthDelta) {
        if (isElevator(state)) {
            // A fixed 1.0 is used as the noise distance on an elevator, whatever the step was.
            applyNoiseAndNormalize(state, 1.0);
        } else {
            double initHeading = floorPlan.getHeadingAt(state);

            Displacement displacement = Displacements.computeDisplacement(step, floorPlan, state);

            double heading;
            // Both settings must hold for the displacement-aware propagate, the only variant that
            // uses stepLengthDelta.
            if (settings.usesDisplacementModel() && settings.getDisplacementSettings().isEnabled())
                heading = motionModel.propagate(state, displacement, initHeading, stepLengthDelta);
            else
                heading = motionModel.propagateSimple(state, displacement, initHeading);

            pathConstraint.constrainParticle(state, heading);
        }
    }

    /** Moves along the elevation profile, with elevation noise due to pressure. Snaps the partile to the
     *  elevation profile, and takes into account altitude direction.
     *
     * @param state current particle state
     * @param deltaAltitude altitude difference
     * @param deltaPressure pressure difference
     */
    protected void applyVerticalDelta(NetPosition state, double deltaAltitude, double deltaPressure) {

        // apply pressure delta to elevation profile
        NetworkLink oldEdge = floorPlan.getLink(state.getLinkId());
        // The guarded variant is used so that heading noise can be added on its own after the
        // snap.
        motionModel.applyDeltaGuarded(state, deltaAltitude, deltaPressure, oldEdge);

        // snap to the elevation profile
        pathConstraint.snapParticle(state, deltaAltitude / deltaPressure);

        // deltaPressure doubles as the magnitude handed to the heading noise.
        motionModel.applyHeadingNoise(state, deltaPressure);
        floorPlan.normalizePosition(state, true);
    }

    /**
     * Only ELEVATOR counts here, so stairs and escalators take normal propagation in applyDuration
     * and applyStepLength.
     */
    protected boolean isElevator(NetPosition state) {
        return floorPlan.getLink(state.getLinkId()).getType().equals(LinkType.ELEVATOR);
    }

    /**
     * Shared by the elevator branch of applyStepLength and the non-vertical branch of
     * applyDistance.
     */
    private void applyNoiseAndNormalize(NetPosition state, double deltaDistance) {
        motionModel.applyNoise(state, deltaDistance);
        floorPlan.normalizePosition(state, true);
    }

    /**
     * Used only by the elevator branch of applyDuration.
     */
    private void applyHeadingNoiseAndNormalize(NetPosition state, double stepTimestampSec) {
        motionModel.applyHeadingNoise(state, stepTimestampSec);
        floorPlan.normalizePosition(state, true);
    }
}
