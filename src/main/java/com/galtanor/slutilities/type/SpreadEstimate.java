package com.galtanor.slutilities.type;

/**
 * The smallest and largest spread of a position estimate, in meters.
 */
public class SpreadEstimate {
    private final double minimum;
    private final double maximum;

    public SpreadEstimate(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }
}
