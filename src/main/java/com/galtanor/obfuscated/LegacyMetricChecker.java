/*
 * Judges likelihood values by the base-10 log of the largest one, and higher metrics pass each
 * threshold check. Both scan-based checks always pass.
 */
package com.galtanor.obfuscated;

@Deprecated
public class LegacyMetricChecker implements MetricChecker {
    private final PositioningSettings config;

    public LegacyMetricChecker(PositioningSettings config) {
        this.config = config;
    }

    @Override
    public double computeMetric(double[] list, int matchingCount, int totalCount) {
        // A list of 0.01 and 0.001 gives -2. An empty list leaves max at 0, whose log10 is
        // negative infinity, so that metric fails every finite threshold.
        double max = 0.0;
        if (list.length != 0) {
            max = MathUtils.max(list);
        }
        return Math.log10(max);
    }

    @Override
    public boolean passesConvergedCheck(double score) {
        // Higher passes. The converged and stable checks share one limit.
        return score > config.getLegacyRadioReinitThresh();
    }

    @Override
    public boolean passesStableCheck(double score) {
        return score > config.getLegacyRadioReinitThresh();
    }

    @Override
    public boolean passesFloorCandidateCheck(double score) {
        return score > config.getLegacyRadioReinitFloorThresh();
    }

    @Override
    public boolean passesGlobalCandidateCheck(double score) {
        return score > config.getLegacyRadioReinitGlobalThresh();
    }

    @Override
    public boolean passesScoreCheck(double score, CategorizedRadioScan radioScan) {
        return true;
    }

    @Override
    public boolean passesGroupCheck(CategorizedRadioScan radioScan) {
        return true;
    }
}
