/*
 * A Gaussian-shaped signal model scaled by its own centre value, with a cached copy that has the
 * opposite mean.
 */
package com.galtanor.obfuscated;

public class GaussianComponent implements SignalModel {
    private double mean;
    private double sigma;
    private GaussianComponent mirrored = null;

    public GaussianComponent(double mean, double sigma) {
        this.mean = mean;
        this.sigma = sigma;
    }

    @Override
    public double evaluate(double signal) {
        // Dividing by the value at zero offset makes the result 1 at signal == mean, given that
        // the density depends only on signal - mean.
        double norm = MathUtils.gaussianPdf(0.0, 0.0, sigma * sigma);
        return MathUtils.gaussianPdf(signal, mean, sigma * sigma) / norm;
    }

    public GaussianComponent mirror() {
        // Built once and reused on later calls.
        if (mirrored == null) {
            mirrored = new GaussianComponent(-mean, sigma);
        }
        return mirrored;
    }
}
