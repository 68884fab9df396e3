/*
 * Accumulates weighted sums to give a weighted mean and a spread estimate; reset starts a new
 * batch.
 */
package com.galtanor.obfuscated;

public class RunningStats {
    private double sumX = 0.0;
    private double sumX2 = 0.0;
    private double sumW = 0.0;
    private int n = 0;

    public void reset() {
        sumX = 0.0;
        sumX2 = 0.0;
        sumW = 0.0;
        n = 0;
    }

    /**
     * The squared term is (x·w)², not x²·w.
     */
    public void add(double x, double weight) {
        sumX += x * weight;
        sumX2 += x * weight * x * weight;
        sumW += weight;
        ++n;
    }

    /**
     * With no samples, or a total weight of zero, this divides by zero.
     */
    public double mean() {
        return sumX / sumW;
    }

    public double variance() {
        double m = mean();
        double scaledVar = sumX2 / (sumW * sumW);
        // Samples 1 and 3, each with weight 1, give sumX 4, sumX2 10, sumW 2, mean 2 and (4·2.5 -
        // 2·4) / 1 = 2. A single sample makes n - 1 zero.
        return ((double) n * n * scaledVar - n * m * m) / (n - 1);
    }

    public double stdDev() {
        return Math.sqrt(variance());
    }

    public MeanVariance toMeanVariance() {
        return new MeanVariance(mean(), stdDev());
    }

    public boolean hasSamples() {
        return n > 0;
    }
}
