/*
 * Smooths a stream of locations by blending each new one with the previous output, using a weight
 * chosen by motion type. The only other state is a hold counter. A floor change or a jump beyond
 * the reset distance passes the new location through and then lets the next holdSteps locations
 * through unblended too. reset clears both, so the next location is taken as is.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLMotionType;

public class SmoothingFilter {

    /**
     * Last returned location; null means the next call starts fresh.
     */
    private com.galtanor.slutilities.type.Location lastLocation = null;

    private LocalizationConfig settings;

    /**
     * Number of coming calls that pass through unblended after a jump.
     */
    private int stepsToHold = 0;

    public SmoothingFilter(LocalizationConfig settings) {
        this.settings = settings;
        // Sets the same start state the field initializers already give.
        reset();
    }

    /**
     * Update filter with state reading.
     *
     * @param location location to be smoothed
     * @param motionState current frame motion state. could be different to the motion state of the state
     *
     * @return smoothed location
     */
    public com.galtanor.slutilities.type.Location smooth(com.galtanor.slutilities.type.Location location, SLMotionType motionState) {

        // filter individual poses
        if (lastLocation == null) {
            lastLocation = location;
        } else if (stepsToHold > 0) {
            // With hold steps of 2, the two calls after a jump pass through unblended and the
            // third may blend.
            stepsToHold--;
            lastLocation = location;
        } else if (!lastLocation.getFloorId().equals(location.getFloorId())) {
            lastLocation = location;
            stepsToHold = settings.getHoldSteps();
        } else if (lastLocation.distanceTo(location) > settings.getResetDistance()) {
            lastLocation = location;
            stepsToHold = settings.getHoldSteps();
        } else {
            // STANDING has its own weight, walking, stair and escalator share the moving weight,
            // and any other motion state takes the new location in full.
            switch (motionState) {
                case STANDING:
                    lastLocation = blend(location, settings.getStandingWeight());
                    break;
                case WALKING:
                    lastLocation = blend(location, settings.getMovingWeight());
                    break;
                case STAIR:
                    lastLocation = blend(location, settings.getMovingWeight());
                    break;
                case ESCALATOR:
                    lastLocation = blend(location, settings.getMovingWeight());
                    break;
                default:
                    lastLocation = blend(location, 1.0);
            }
        }
        return lastLocation;
    }

    private com.galtanor.slutilities.type.Location blend(com.galtanor.slutilities.type.Location location, double alpha) {
        // alpha weights the new location: with alpha 0.25, a previous x of 0 and a new x of 4 give
        // 1.
        double x = lastLocation.getX() * (1 - alpha) + location.getX() * alpha;
        double y = lastLocation.getY() * (1 - alpha) + location.getY() * alpha;
        double z = lastLocation.getZ() * (1 - alpha) + location.getZ() * alpha;
        // The heading turns the short way round, so 3.1 and -3.1 blend near pi, not near 0.
        double h = MathUtils.wrapToPi(lastLocation.getHeading() + MathUtils.wrapToPi(location.getHeading() - lastLocation.getHeading()) * alpha);
        // Floor, building and source come from the new location only.
        return new com.galtanor.slutilities.type.Location(x, y, z, location.getFloorId(), location.getBuildingId(), h, location.getSource());
    }

    /**
     * Reset filter.
     */
    public void reset() {
        lastLocation = null;
        stepsToHold = 0;
    }
}
