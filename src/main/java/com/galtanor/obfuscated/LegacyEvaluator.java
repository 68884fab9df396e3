/*
 * Scores differences by their root mean square, mapped through a Gaussian density, raised to shape
 * and floored. The matching and total counts are ignored.
 */
package com.galtanor.obfuscated;

@Deprecated
public class LegacyEvaluator implements Evaluator {
    private double scale;
    private double floor;

    public LegacyEvaluator(double scale, double floor) {
        this.scale = scale;
        this.floor = floor;
    }

    @Override
    public double evaluate(double[] list, double shape) {
        int n = list.length;
        double result;
        if (n == 0) {
            // An empty list scores like a perfect match: rms 0 gives the peak density y0, or floor
            // if that is larger.
            result = computePower(0, shape);
        } else {
            double rms = Math.sqrt(MathUtils.sum(MathUtils.square(list)) / list.length);
            result = computePower(rms, shape);
        }
        return result;
    }

    @Override
    public double evaluateWithCounts(double[] list, double shape, int matchingCount, int totalCount) {
        return evaluate(list, shape);
    }

    /**
     * Divides by the peak y0 so that shape only bends the curve, then scales back up: the result
     * is (y/y0)^shape · y0, never below floor.
     */
    private double computePower(double x, double shape) {
        double y = MathUtils.gaussianPdf(x, 0d, scale);
        double y0 = MathUtils.gaussianPdf(0d, 0d, scale);
        return Math.max(Math.pow(y / y0, shape) * y0, floor);
    }
}
