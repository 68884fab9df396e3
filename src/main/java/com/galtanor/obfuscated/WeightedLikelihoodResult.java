/*
 * A LikelihoodResult holding per-candidate weights, whose likelihood a MetricChecker computes once
 * at construction. Every threshold check then passes that stored value, or the scan, back to the
 * same checker. Two results with matching lengths can be multiplied together.
 */
package com.galtanor.obfuscated;

public class WeightedLikelihoodResult implements LikelihoodResult {
    private final double[] weights;
    private final MetricChecker scorer;
    private final double likelihood;
    private final int radioCount;
    private final int sampleCount;

    public WeightedLikelihoodResult(double[] weights, int radioCount, int sampleCount, MetricChecker scorer) {
        this.weights = weights;
        this.radioCount = radioCount;
        this.sampleCount = sampleCount;
        this.scorer = scorer;
        // The likelihood is computed once here, so later changes to the weights array do not
        // update it.
        likelihood = scorer.computeMetric(weights, radioCount, sampleCount);
    }

    public WeightedLikelihoodResult(int dim, int radioCount, int sampleCount, MetricChecker scorer) {
        // The weights come from MathUtils.ones(dim), with dim candidates.
        this(MathUtils.ones(dim), radioCount, sampleCount, scorer);
    }

    @Override
    public double getLikelihood() {
        return likelihood;
    }

    @Override
    public boolean isInformativeFor(CategorizedRadioScan scanResult) {
        return scorer.passesScoreCheck(likelihood, scanResult);
    }

    @Override
    public boolean matchesScan(CategorizedRadioScan scanResult) {
        return scorer.passesGroupCheck(scanResult);
    }

    @Override
    public boolean isConverged() {
        return scorer.passesConvergedCheck(likelihood);
    }

    @Override
    public boolean isStable() {
        return scorer.passesStableCheck(likelihood);
    }

    @Override
    public boolean isFloorCandidate() {
        return scorer.passesFloorCandidateCheck(likelihood);
    }

    @Override
    public boolean isGlobalCandidate() {
        return scorer.passesGlobalCandidateCheck(likelihood);
    }

    @Override
    public double[] getWeights() {
        // Returns the stored array itself, not a copy.
        return weights;
    }

    @Override
    public int getRadioCount() {
        return radioCount;
    }

    @Override
    public LikelihoodResult combine(LikelihoodResult other) {
        // Only results of equal length combine; otherwise an IllegalArgumentException is thrown.
        if (other.getWeights().length != weights.length) {
            throw new IllegalArgumentException("Incompatible lengths");
        }
        double[] combinedWeights = new double[weights.length];
        for (int i = 0; i < weights.length; i++) {
            // The product is taken element by element: [0.5, 2] and [0.4, 1] give [0.2, 2].
            combinedWeights[i] = weights[i] * other.getWeights()[i];
        }
        // The radio counts add, so 3 and 2 give 5. The sample count and the checker stay those of
        // this result, and the likelihood is recomputed from the product.
        return new WeightedLikelihoodResult(combinedWeights, radioCount + other.getRadioCount(), sampleCount, scorer);
    }

    @Override
    public String toString() {
        return "LikelihoodResultImpl{" +
                "w=" + MathUtils.toList(weights) +
                '}';
    }
}
