/*
 * A signal model that sums three weighted Gaussian densities at fixed offsets, plus mirrored mid
 * and far terms when symmetric.
 */
package com.galtanor.obfuscated;

public class SignalMixtureModel implements SignalModel {
    private double centerWeight;
    private double midWeight;
    private double farWeight;
    private boolean symmetric;

    /**
     * These static tunables are shared by every instance, so changing one alters all models.
     */
    public static double floorValue = 1e-9;
    public static double nearSigma = 0.08;
    public static double midSigma = 0.10;
    public static double farSigma = 0.5;

    public static double centerOffset = 0.0;
    public static double midOffset = 0.25;
    public static double farOffset = 3.0;

    public SignalMixtureModel(double centerWeight, double midWeight, double farWeight, boolean symmetric) {
        this.centerWeight = centerWeight;
        this.midWeight = midWeight;
        this.farWeight = farWeight;
        this.symmetric = symmetric;
    }

    @Override
    public double evaluate(double signal) {
        double val = 0;
        // Unlike MixtureModel, the terms are added, and they are not divided by a centre value as
        // in GaussianComponent.
        val += centerWeight * MathUtils.gaussianPdf(signal, centerOffset, nearSigma * nearSigma);
        val += midWeight * MathUtils.gaussianPdf(signal, midOffset, midSigma * midSigma);
        val += farWeight * MathUtils.gaussianPdf(signal, farOffset, farSigma * farSigma);

        // mirrored components for negative signals
        if (symmetric) {
            // The centre term has no mirror; at the default centerOffset of 0 the mirror would
            // coincide with it.
            val += midWeight * MathUtils.gaussianPdf(signal, -midOffset, midSigma * midSigma);
            val += farWeight * MathUtils.gaussianPdf(signal, -farOffset, farSigma * farSigma);
        }

        return val;
    }
}
