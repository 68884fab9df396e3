/*
 * Fits a bias slope on each scoring call and, once a confident round has been accepted, scores
 * with a filtered slope instead. computeScore records each fitted slope, weighted by its score.
 * update turns a round's records into a mean and spread, feeds confident rounds into a scalar
 * Kalman-style filter, then clears the records.
 */
package com.galtanor.obfuscated;

public class RecursiveBiasModel implements RadioBiasModel {

    protected RunningStats stats;
    private MeanVariance smoothed = null;

    public RecursiveBiasModel() {
        this.stats = new RunningStats();
    }

    @Override
    public void update(int totalCount) {
        // Only rounds with more than 5 measurements update the filter, but the records are cleared
        // either way.
        if (stats.hasSamples() && totalCount > 5) {
            MeanVariance currentBias = stats.toMeanVariance();
            adjustCorrection(currentBias);
        }
        stats.reset();
    }

    @Override
    public double computeScore(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape) {
        double correction = StandardBiasModel.computeRegression(deviceRxPowerInDb, expectedDeviceRxPowerInDb, bias);
        double[] unbiasedDiffs = StandardBiasModel.residuals(correction, deviceRxPowerInDb, expectedDeviceRxPowerInDb);
        double score = evaluator.evaluate(unbiasedDiffs, shape);
        this.stats.add(correction, score);
        if (smoothed != null) {
            double[] biasedDiffs = StandardBiasModel.residuals(smoothed.mean, deviceRxPowerInDb, expectedDeviceRxPowerInDb);
            score = evaluator.evaluate(biasedDiffs, shape);
        }
        return score;
    }

    private void adjustCorrection(MeanVariance currentBias) {
        // Rounds with a spread above 0.1 are ignored. The first accepted round starts the filter
        // with uncertainty 1.0. Later rounds add 0.001 of process noise and blend in with
        // measurement noise 0.1: uncertainty 1.0 becomes 1.001, the gain is about 0.909, and the
        // mean moves about 91% of the way toward the new one.
        if (currentBias.uncertainty > 0.1) {
            return;
        }
        if (smoothed == null) {
            smoothed = new MeanVariance(currentBias.mean, 1.0);
            return;
        }
        smoothed.uncertainty += 0.001;
        double delta = currentBias.mean - smoothed.mean;
        double kalmanGain = smoothed.uncertainty / (smoothed.uncertainty + 0.1);
        smoothed.mean += kalmanGain * delta;
        smoothed.uncertainty *= 1 - kalmanGain;
    }
}
