/*
 * Moves a particle along its current network link by changing only its one-dimensional distance,
 * using zero-mean Gaussian noise whose standard deviation grows with the square root of the given
 * time or step size. The propagate methods add a step length and an angle, and the sign from
 * NetworkMap.directionSign for heading against that angle decides whether the advance is added or
 * subtracted. Every method ends in addToPosition, so switching links when the distance runs past a
 * link end is left to the caller. Noise widths are read from LocalizationConfig on each call.
 */
package com.galtanor.obfuscated;

public class DiffusionMotionModel implements MotionModel {

    private LocalizationConfig config;

    public DiffusionMotionModel(LocalizationConfig config) {
        this.config = config;
    }

    @Override
    public void applyNoise(NetPosition position, double stepsize) {
        // The standard deviation is diffusion noise times sqrt(stepsize), so noise 0.5 with
        // stepsize 4 gives a deviation of 1.0.
        double displacement = sampleDistanceNoise(stepsize);
        addToPosition(position, displacement);
    }

    @Override
    public void applyHeadingNoise(NetPosition position, double dt) {
        // Heading noise here uses the vertical noise width, not the diffusion width.
        double displacement = sampleVerticalNoise(dt);
        addToPosition(position, displacement);
    }

    @Override
    public double propagate(NetPosition position, Displacement displacement, double heading, double stepsize) {
        // The measured length gets step noise plus time-scaled distance noise, and the returned
        // angle is the perturbed one used for the sign.
        double advance = displacement.length + sampleStep() + sampleDistanceNoise(stepsize);
        double angle = displacement.angle + sampleAngleNoise(stepsize);
        addScaledStep(position, heading, advance, angle);
        return angle;
    }

    @Override
    public double propagateByMode(NetPosition position, double heading,  LinkType edgeType,  Duration duration) {
        double advance;
        // Vertical links move by noise alone; other links move a nominal step length plus step
        // noise scaled by sqrt(3 * elapsed), so 3 elapsed units give a factor of 3.
        if (edgeType.isVertical()) {
            advance = sampleVerticalNoise(duration.getElapsedTime());
        } else {
            advance = config.getStepLength() + Math.sqrt(3.0d * duration.getElapsedTime()) * sampleStep();
        }
        // A uniform angle in [0, 2π) leaves the direction sign random relative to the heading.
        double angle = sampleAngle();
        addScaledStep(position, heading, advance, angle);
        return angle;
    }

    @Override
    public double propagateSimple(NetPosition position, Displacement displacement, double heading) {
        // The advance is twice the noisy length, with a uniform random angle.
        double advance = 2.0d * (displacement.length + sampleStep());
        double angle = sampleAngle();
        addScaledStep(position, heading, advance, angle);
        return angle;
    }


    @Override
    public void applyDelta(NetPosition position, double measureVal, double alpha, NetworkLink edge) {
        // The measurement shift is applied first, then noise whose time argument is alpha.
        applyDeltaGuarded(position, measureVal, alpha, edge);
        applyHeadingNoise(position, alpha);
    }

    /**
     * Shifts the position along a vertical link in proportion to the measured value.
     *
     * @param position   The position to update.
     * @param measureVal Measured value.
     * @param alpha      Unused.
     * @param edge       The link the position is on.
     */
    @Override
    public void applyDeltaGuarded(NetPosition position, double measureVal, double alpha, NetworkLink edge) {
        // Non-vertical links are left unchanged.
        if (!edge.getType().isVertical()) {
            return;
        }
        double elevationDiff = Math.abs(edge.getElevationChange());
        double edgeLength = edge.getLength();
        double distanceEstimate = 0.0d;
        // Links with almost no elevation change give no shift instead of dividing by a near-zero
        // value.
        if (elevationDiff > 1.0e-9d) {
            // Length 6, elevation change 3, measured value 2 and direction -1 give a shift of -4.
            distanceEstimate = (edgeLength / elevationDiff) * measureVal * edge.getDirection();
        }
        addToPosition(position, distanceEstimate);
    }


    /* Internal helpers */

    private double sampleAngleNoise(double timeDiff) {
        return RandomUtils.gaussian(0.0d, config.getAngleNoise() * Math.sqrt(timeDiff));
    }

    private double sampleAngle() {
        return 2.0d * Math.PI * RandomUtils.nextDouble();
    }

    private double sampleStep() {
        return RandomUtils.gaussian(0.0d, config.getStepNoise());
    }

    private double sampleDistanceNoise(double timeDiff) {
        return RandomUtils.gaussian(0.0d, config.getDiffusionNoise() * Math.sqrt(timeDiff));
    }

    private double sampleVerticalNoise(double timeDiff) {
        return RandomUtils.gaussian(0.0d, config.getVerticalNoise() * Math.sqrt(timeDiff));
    }

    private void addScaledStep(NetPosition position, double heading, double advance, double angle) {
        double displacement = NetworkMap.directionSign(heading, angle) * advance;
        addToPosition(position, displacement);
    }

    private void addToPosition(NetPosition position, Double displacement) {
        position.setDistance(position.getDistance() + displacement);
    }
}
