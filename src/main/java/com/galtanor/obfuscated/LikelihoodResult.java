/*
 * The outcome of scoring a scan against candidate positions: a likelihood, per-candidate weights,
 * and threshold checks that decide which update or reinit is taken.
 */
package com.galtanor.obfuscated;

public interface LikelihoodResult {
    double getLikelihood();

    boolean isConverged();

    boolean isStable();

    boolean isFloorCandidate();

    boolean isGlobalCandidate();

    boolean isInformativeFor(CategorizedRadioScan scanResult);

    boolean matchesScan(CategorizedRadioScan scan);

    double[] getWeights();

    LikelihoodResult combine(LikelihoodResult other);

    int getRadioCount();
}
