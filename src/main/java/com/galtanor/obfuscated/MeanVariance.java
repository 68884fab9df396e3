package com.galtanor.obfuscated;

/**
 * A mean and its uncertainty, both changed in place by RecursiveBiasModel.
 */
public class MeanVariance {
    public double mean;
    public double uncertainty;

    public MeanVariance(double mean, double uncertainty) {
        this.mean = mean;
        this.uncertainty = uncertainty;
    }
}
