/*
 * Scores differences by their Euclidean norm through a Gaussian exponent, raised to shape and
 * floored. The count-based path multiplies shape by a fixed factor and divides the score by the
 * number of differences plus one.
 */
package com.galtanor.obfuscated;

public class PowerEvaluator implements Evaluator {
    private static int queueThreshold = 1;
    private static double thresholdOffset = 0.1;
    private final double scale;
    private final double floor;
    private final double shapeFactor;

    public PowerEvaluator(double scale, double floor, double shapeFactor) {
        this.scale = scale;
        this.floor = floor;
        this.shapeFactor = shapeFactor;
    }

    @Override
    public double evaluate(double[] diffs, double shape) {
        int n = diffs.length;
        double result;
        if (n == 0) {
            result = 1;
        } else {
            // This is the plain norm, not a mean, so more differences of the same size lower the
            // score. For example, [3, 4] gives a norm of 5.
            double norm = Math.sqrt(MathUtils.sum(MathUtils.square(diffs)));
            result = computePower(norm, shape);
        }
        return result;
    }

    @Override
    public double evaluateWithCounts(double[] diffs, double shape, int matchingCount, int totalCount) {
        // shape is multiplied by shapeFactor and the result divided by length + 1. Empty
        // differences therefore give 1, and the counts are ignored.
        return evaluate(diffs, shape * shapeFactor) / (diffs.length + 1);
    }

    /**
     * floor bounds the result from below for every x and shape.
     */
    private double computePower(double x, double shape) {
        double y = MathUtils.gaussianExp(x, 0, scale);
        return Math.max(Math.pow(y, shape), floor);
    }
}
