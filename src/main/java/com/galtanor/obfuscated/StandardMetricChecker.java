/*
 * Turns likelihood values into a metric where lower is better: minus twice the natural log of
 * their average, divided by the matching count. That metric is then compared with thresholds from
 * the settings. The scan checks build a group score from generic BLE powers instead, and each one
 * records that score as altitude on the shared recorder.
 */
package com.galtanor.obfuscated;

public class StandardMetricChecker implements MetricChecker {
    private final PositioningSettings config;

    public StandardMetricChecker(PositioningSettings config) {
        this.config = config;
    }

    @Override
    public double computeMetric(double[] list, int matchingCount, int totalCount) {
        // NaN compares false against every threshold, so an empty list or zero matching count
        // fails every check.
        if (list.length == 0 || matchingCount == 0) {
            return Double.NaN;
        }
        // Example: an average of 0.01 with matchingCount 2 gives -ln(0.01) · 2 / 2 ≈ 4.61.
        return -Math.log(averageValue(list, totalCount)) * 2.0 / matchingCount;
    }

    private double averageValue(double[] list, int totalCount) {
        // With this setting on, the sum is divided by totalCount instead of the list length.
        if (config.getReinitMeasureMinMseNormalizeWithNumParticles()) {
            return MathUtils.sum(list) / totalCount;
        } else {
            return MathUtils.sum(list) / list.length;
        }
    }

    @Override
    public boolean passesConvergedCheck(double score) {
        // Lower passes, and the converged and stable checks share one threshold.
        return score < config.getRadioReinitThreshAndroid();
    }

    @Override
    public boolean passesStableCheck(double score) {
        return score < config.getRadioReinitThreshAndroid();
    }

    @Override
    public boolean passesFloorCandidateCheck(double score) {
        return score < config.getRadioReinitFloorThreshAndroid();
    }

    @Override
    public boolean passesGlobalCandidateCheck(double score) {
        return score < config.getRadioReinitGlobalThreshAndroid();
    }

    /**
     * Passes outright when the scan score exceeds the wildcard threshold, otherwise only above grid factor times score.
     * Each call recomputes and records the group score.
     */
    @Override
    public boolean passesScoreCheck(double score, CategorizedRadioScan radioScan) {
        double scanScore = computeGroupScore(radioScan);
        if (scanScore > config.getScanMeasureRelativeGridWildcardThreshold()) {
            return true;
        } else {
            return scanScore > config.getScanMeasureGridFactor() * score;
        }
    }

    @Override
    public boolean passesGroupCheck(CategorizedRadioScan radioScan) {
        double groupScore = computeGroupScore(radioScan);
        return groupScore > config.getScanMeasureInformativeThreshold();
    }

    /**
     * Multiplying by ln 10 moves the base-10 terms onto the natural-log scale, and the factor 2
     * matches computeMetric.
     */
    public static double gaussianLogTerm(double y0, double sigma) {
        return -(y0 + 0.5 * Math.log10(2 * Math.PI * sigma)) * 2.0 * Math.log(10.0);
    }

    /**
     * Scores generic BLE powers against a flat expected level equal to the informative-level setting, then
     * records the metric as altitude. With no BLE measurements, matchingCount is 0, so the metric
     * is NaN and both scan checks fail.
     */
    public double computeGroupScore(CategorizedRadioScan radioScan) {
        // A new model and evaluator are built on each call, so the group score shares no state
        // with the calculator's evaluators.
        RadioBiasModel model = new StandardBiasModel();
        PowerEvaluator evaluator = new PowerEvaluator(config.getBluetoothMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
        double[] measuredPowers = CategorizedRadioScan.toDoubleArray(radioScan.getGenericBleMeasurements());
        double[] devRxPowerInDb = MathUtils.scale(MathUtils.ones(measuredPowers.length), config.getScanMeasureInformativeLevel());
        // The flat informative level is passed as the device powers and the measured powers as the
        // expected ones, with shape 1. The model clamps the flat array at the minimum expected
        // level.
        double score = model.computeScore(evaluator, devRxPowerInDb, measuredPowers, config.getMinWifiExpectedLevel(), 1);
        // With a one-element list and totalCount 1, both averaging modes give the score itself, so
        // the metric is -2·ln(score) / count. For example, a score of 0.01 over 2 powers gives
        // about 4.61.
        double altitude = computeMetric(new double[]{score}, measuredPowers.length, 1);
        SampleRecorder.getInstance().setAltitude(altitude);
        return altitude;
    }

}
