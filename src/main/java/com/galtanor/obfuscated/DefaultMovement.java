/*
 * Moves a particle's position along the network map for each kind of motion input, handing the
 * noisy movement to the motion model and then fixing the result through the path constraint or map
 * normalization. Step and step-length inputs compute a displacement from the step and choose full
 * or simple propagation from the config. Duration input propagates by link type over three times
 * the given duration. Distance input applies an altitude delta on the current link. Every method
 * changes the passed position in place.
 */
package com.galtanor.obfuscated;

public class DefaultMovement implements MovementHandler {

    protected final NetworkMap floorPlan;

    protected final LocalizationConfig settings;

    protected final MotionModel motionModel;

    private final PathConstraint pathConstraint;


    public DefaultMovement(NetworkMap floor,
                           LocalizationConfig settings,
                           MotionModel model,
                           PathConstraint pathConstraint) {
        floorPlan = floor;
        this.settings = settings;
        motionModel = model;
        this.pathConstraint = pathConstraint;
    }

    @Override
    public void applyStep(NetPosition position, double stepLength, double deltaPressure, Step step) {
        // A null step leaves the position untouched; stepLength is passed on as the step-length
        // delta and deltaPressure is not used.
        if (step != null)
            applyStepLength(position, step, stepLength);
    }

    @Override
    public void applyDistance(NetPosition position, double deltaAltitude, double deltaPressure1Second) {
        NetworkLink currentLink = floorPlan.getLink(position.getLinkId());
        motionModel.applyDelta(position, deltaAltitude, deltaPressure1Second, currentLink);
        // This path settles the position through the map's normalization rather than the path
        // constraint the other inputs use.
        floorPlan.normalizePosition(position, true);
    }

    @Override
    public void applyDuration(NetPosition position, Duration stepTimestamp) {
        propagateDuration(position, stepTimestamp);
    }

    @Override
    public void applyStepLength(NetPosition position, Step step, double stepLengthDelta) {
        double initHeading = floorPlan.getLinkHeading(position.getLinkId());
        Displacement displacement = Displacements.computeDisplacement(step, floorPlan, position);
        double heading;

        // The displacement-aware propagate runs only when both settings agree, and only it uses
        // stepLengthDelta; the simple variant ignores it.
        if (settings.usesDisplacementModel() && settings.getDisplacementSettings().isEnabled())
            heading = motionModel.propagate(position, displacement, initHeading, stepLengthDelta);
        else
            heading = motionModel.propagateSimple(position, displacement, initHeading);

        constrainPosition(position, heading);
    }

    private void propagateDuration(NetPosition position, Duration duration) {
        // The duration is tripled before propagation, so a value of 200 becomes 600.
        Duration durationEstimated = new Duration(3L * duration.getValue());
        // Heading is read at the position here, while applyStepLength reads the heading of the
        // whole link.
        double initHeading = floorPlan.getHeadingAt(position);
        LinkType type = floorPlan.getLink(position.getLinkId()).getType();
        double heading = motionModel.propagateByMode(position, initHeading, type, durationEstimated);
        constrainPosition(position, heading);
    }

    /**
     * Protected so a subclass can change how the propagated heading constrains the position.
     */
    protected void constrainPosition(NetPosition position, double heading) {
        pathConstraint.constrainParticle(position, heading);
    }
}
