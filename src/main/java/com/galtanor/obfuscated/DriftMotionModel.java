/*
 * Moves a particle along its current link by changing only its distance, using Gaussian noise of
 * fixed width, a sampled step, a constant escalator drift and measurement-based shifts. Unlike
 * noise scaled by time, applyNoise and propagate ignore their time arguments; only propagateByMode
 * scales its noise by sqrt(elapsed time). All changes go through addToPosition, so moving onto
 * another link is left to the caller.
 */
package com.galtanor.obfuscated;

public class DriftMotionModel implements MotionModel {

    private LocalizationConfig config;

    public DriftMotionModel(LocalizationConfig config) {
        this.config = config;
    }

    @Override
    public void applyNoise(NetPosition position, double dt) {
        // dt is ignored; the width is the configured step noise alone.
        double displacement = getDistanceNoise();
        addToPosition(position, displacement);
    }

    @Override
    public void applyHeadingNoise(NetPosition particlePosition, double timeDiff) {
        // Heading noise is the same draw as distance noise.
        applyNoise(particlePosition, timeDiff);
    }


    /*
     * Motion Model interface implementation
     */

    @Override
    public double propagateByMode(NetPosition position, double heading, LinkType edgeType, Duration duration) {

        // The sampled step is the step length plus noise with deviation stepNoise * sqrt(elapsed),
        // at a uniform angle.
        Displacement displacement = sampleVector(duration.getElapsedTime());
        double offset = getEscalatorOffset(position, duration.getElapsedTime(), edgeType);
        // The escalator offset is added after the sign is applied, so it always pushes toward
        // larger distance for positive speed.
        addToPosition(position, NetworkMap.directionSign(heading, displacement.angle) * displacement.length + offset);

        return displacement.angle;
    }

    @Override
    public void applyDeltaGuarded(NetPosition position, double navSpaceMeasurement, double deltaTime, NetworkLink edge) {
        // Unlike the vertical check elsewhere, any link type is accepted here.
        double elevationDiff = Math.abs(edge.getElevationChange());
        double edgeLength = edge.getLength();
        double delta = 0.0d;
        if (elevationDiff > 1.0e-9d) {
            delta = (edgeLength / elevationDiff) * navSpaceMeasurement * edge.getDirection();
        }
        // Shifts of at least twice the step length are dropped: with step length 0.7 the limit is
        // 1.4, so a shift of 2.0 leaves the position unchanged.
        if (Math.abs(delta) < 2.0d * config.getStepLength()) {
            addToPosition(position, delta);
        }
    }

    @Override
    public void applyDelta(NetPosition position, double navSpaceMeasurement, double deltaTime, NetworkLink edge) {
        applyDeltaGuarded(position, navSpaceMeasurement, deltaTime, edge);
        // deltaTime is passed on as the noise time.
        applyHeadingNoise(position, deltaTime);
    }

    @Override
    public double propagate(NetPosition position, Displacement displacement, double heading, double stepsize) {
        double epsilon = getDistanceNoise();
        double angleNoise = sampleAngleNoise();
        // The measured length gets step noise; the angle gets angle noise of fixed width.
        double advance = displacement.length + epsilon;
        double angle = displacement.angle + angleNoise;
        addToPosition(position, NetworkMap.directionSign(heading, angle) * advance);
        return angle;
    }

    @Override
    public double propagateSimple(NetPosition position, Displacement displacement, double heading) {
        double epsilon = getDistanceNoise();
        double angle = sampleAngle();
        // The advance is twice the noisy length, with a uniform random angle.
        double pass = 2.0d * (displacement.length + epsilon);
        addToPosition(position, NetworkMap.directionSign(heading, angle) * pass);
        return angle;
    }


    /* Internal helpers */

    private double sampleAngleNoise() {
        return RandomUtils.gaussian(0.0d, config.getAngleNoise());
    }

    private double sampleAngle() {
        return 2.0d * Math.PI * RandomUtils.nextDouble();
    }

    private double getDistanceNoise() {
        return RandomUtils.gaussian(0.0d, config.getStepNoise());
    }

    private double getEscalatorOffset(NetPosition position, double timeDiff,  LinkType edgeType) {
        double offset = 0.0d;
        if (edgeType.equals(LinkType.ESCALATOR)) {
            // Only escalator links drift: 2 time units at speed 0.5 give an offset of 1.0.
            offset = timeDiff * config.getEscalatorSpeed();
        }
        return offset;
    }

    private void addToPosition(NetPosition position, Double displacement) {
        position.setDistance(position.getDistance() + displacement);
    }

    private Displacement sampleVector(double temporalDistance) {
        double sd = config.getStepNoise() * Math.sqrt(temporalDistance);
        double advance = config.getStepLength() + RandomUtils.gaussian(0.0d, sd);
        double angle = 2.0d * Math.PI * RandomUtils.nextDouble();
        return new Displacement(advance, angle);
    }

}
