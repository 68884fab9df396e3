package com.galtanor.obfuscated;

/**
 * Applies noise to move the position along the whole network.
 */
public class NoisyMotionModel implements MotionModel {

    /**
     * Localization settings.
     */
    private LocalizationConfig settings;

    /**
     * Construct move handler that moves particle with noise.
     *
     * @param config localization settings for model
     */
    public NoisyMotionModel(LocalizationConfig config) {
        this.settings = config;
    }

    @Override
    public void applyNoise(NetPosition position, double deltaDistance) {
        // The spread comes only from the configured distance noise; deltaDistance does not scale
        // the draw.
        double noise = sampleNoise(deltaDistance);
        moveBy(position, noise);
    }

    @Override
    public void applyHeadingNoise(NetPosition position, double duration) {
        // Heading noise here is the same distance jitter, and duration only passes through to
        // applyNoise.
        applyNoise(position, duration);
    }

    @Override
    public double propagateByMode(NetPosition position, double initHeading, LinkType mode, Duration stepTimestamp) {
        /**
         * Step noise model:
         *
         * D = stepNoise + sqrt(3 * dt) * delta_long
         * delta_long ~ N(0, sigma^2)
         * phi ~ U(0, 2pi)
         */

        double d = settings.getStepNoise() + Math.sqrt(3.0 * stepTimestamp.getSeconds()) * sampleDistanceWithStepLengthNoise();
        // The heading is uniform over the circle. Together with initHeading,
        // NetworkMap.directionSign turns it into a sign, which decides which way d is applied
        // along the link.
        double phi = sampleNoisyHeading();
        moveAlong(position, initHeading, d, phi);
        return phi;
    }

    @Override
    public void applyDeltaGuarded(NetPosition position, double deltaDistance, double sigma, NetworkLink currentLink) {
        double changeAltitude = Math.abs(currentLink.getElevationChange());

        double displacement = 0;
        // Links with no elevation change give no displacement. The 1e-9 guard also keeps the
        // length to altitude ratio from dividing by zero.
        if (changeAltitude > 1.e-9) {
            double changeLength = currentLink.getLength();
            // Example: a 10 m link with 2 m of elevation change, delta 0.5 and direction 1 gives
            // 10 / 2 * 0.5 = 2.5 along the link.
            displacement = changeLength / changeAltitude * deltaDistance * currentLink.getDirection();
        }

        // only move when the displacement stays below twice the step noise
        if (Math.abs(displacement) < 2 * settings.getStepNoise()) {
            // A larger displacement is dropped entirely, not clamped. With stepNoise 1.0 only
            // moves under 2.0 in magnitude are applied.
            moveBy(position, displacement);
        }
    }

    @Override
    public void applyDelta(NetPosition position, double deltaDistance, double sigma, NetworkLink currentLink) {
        applyDeltaGuarded(position, deltaDistance, sigma, currentLink);
        // The jitter is added after the guarded move, even when the guard rejected that move.
        applyHeadingNoise(position, sigma);
    }

    @Override
    public double propagate(NetPosition position, Displacement stepDisplacement, double initHeading, double deltaDistance) {
        // length is the distance to continue along the link, angle is used as the heading
        double d1 = stepDisplacement.length + sampleDistanceWithStepLengthNoise();
        // angle plus a Gaussian offset becomes the heading that is returned to the caller for
        // constraining.
        double phi = stepDisplacement.angle + sampleOffsetNoise();
        moveAlong(position, initHeading, d1, phi);
        return phi;
    }

    @Override
    public double propagateSimple(NetPosition position, Displacement stepDisplacement, double initHeading) {
        /**
         * Step noise model:
         *
         * D = 2 * (L + delta_long)
         * delta_long ~ N(0, sigma^2)
         * phi ~ U(0, 2pi)
         */

        double d = 2 * (stepDisplacement.length + sampleDistanceWithStepLengthNoise());
        double phi = sampleNoisyHeading();
        moveAlong(position, initHeading, d, phi);
        return phi;
    }

    /**
     * Samples a heading offset for the displacement vector.
     *
     * @return heading offset, sampled from Gaussian
     */
    private double sampleOffsetNoise() {
        return RandomUtils.gaussian(0.0, settings.getOffsetNoise());
    }

    /**
     * Samples a heading for the displacement vector.
     *
     * @return particle pose heading
     */
    private double sampleNoisyHeading() {
        return 2.0 * Math.PI * RandomUtils.nextDouble();
    }

    private double sampleDistanceWithStepLengthNoise() {
        return RandomUtils.gaussian(0.0, settings.getDistanceNoise());
    }

    private double sampleNoise(double deltaDistance) {
        return RandomUtils.gaussian(0, settings.getDistanceNoise());
    }

    private void moveAlong(NetPosition position, double heading, double distance, double angle) {
        // The sign comes only from the two headings. The magnitude comes from distance, which may
        // already be negative after noise.
        double signedDisplacement = NetworkMap.directionSign(heading, angle) * distance;
        moveBy(position, signedDisplacement);
    }

    private void moveBy(NetPosition position, Double displacement) {
        position.setDistance(position.getDistance() + displacement);
    }
}
