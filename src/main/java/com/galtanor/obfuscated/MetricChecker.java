/*
 * Turns likelihood values into a metric, then tests that metric, or a radio scan, against
 * thresholds. Each implementation decides whether lower or higher values pass.
 */
package com.galtanor.obfuscated;

public interface MetricChecker {
    double computeMetric(double[] list, int matchingCount, int totalCount);
    boolean passesConvergedCheck(double score);
    boolean passesStableCheck(double score);
    boolean passesFloorCandidateCheck(double score);
    boolean passesGlobalCandidateCheck(double score);
    boolean passesScoreCheck(double score, CategorizedRadioScan radioScan);
    boolean passesGroupCheck(CategorizedRadioScan radioScan);
}
