/*
 * Scores differences by rms through a Gaussian exponent, raised to shape and floored. The
 * count-based path drops the largest differences and raises the score to the number of matching
 * values left.
 */
package com.galtanor.obfuscated;

@Deprecated
public class LegacyPowerEvaluator implements Evaluator {
    private static int queueThreshold = 2;
    private static double thresholdOffset = 0.1;
    private double scale;
    private double floor;

    public LegacyPowerEvaluator(double scale, double floor) {
        this.scale = scale;
        this.floor = floor;
    }

    @Override
    public double evaluate(double[] list, double shape) {
        int n = list.length;
        double result;
        if (n == 0) {
            result = 1;
        } else {
            double rms = Math.sqrt(MathUtils.sum(MathUtils.square(list)) / list.length);
            result = computePower(rms, shape);
        }
        return result;
    }

    @Override
    public double evaluateWithCounts(double[] list, double shape, int matchingCount, int totalCount) {
        // The threshold is at least queueThreshold, or a tenth of totalCount rounded. For example,
        // a total of 40 gives 4, and a total of 12 gives max(2, 1) = 2.
        int qThreshold = Math.max(queueThreshold, (int) Math.round(thresholdOffset * totalCount));
        // Calls removeMax n times, then raises the rms score to matchingCount - n. For example,
        // matchingCount 5 with n 2 gives score^3. When matchingCount is at most the threshold, the
        // exponent is 0 and the result is 1.
        int n = Math.min(qThreshold, matchingCount);
        for (int i = 0; i < n; ++i) {
            list = MathUtils.removeMax(list);
        }
        return Math.pow(evaluate(list, shape), matchingCount - n);
    }

    /**
     * Uses gaussianExp with no peak normalisation, unlike LegacyEvaluator; floor bounds the result
     * from below.
     */
    private double computePower(double x, double shape) {
        double y = MathUtils.gaussianExp(x, 0d, scale);
        return Math.max(Math.pow(y, shape), floor);
    }
}
