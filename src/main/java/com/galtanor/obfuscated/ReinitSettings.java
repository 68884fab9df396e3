/*
 * Setters and getters only, with no state of their own: callers set the Android radio reinit
 * thresholds, the likelihood model type and the non-detected radio options, and they read two
 * thresholds and the informative-scan flag.
 */
package com.galtanor.obfuscated;

/**
 * The radio thresholds of the reinit decisions.
 */
public interface ReinitSettings {
    void setRadioReinitThreshAndroid(double v);

    void setRadioReinitFloorThreshAndroid(double v);

    void setRadioReinitGlobalThreshAndroid(double v);

    double getFloorNrProbabilityThreshold();

    double getPosStdDevThreshold();

    void setRadioLikelihoodModelsType(EvaluatorType mode);

    void setUseNonDetectedRadios(boolean value);

    void setNumNeverSeenBeaconsIgnoredForNegInfo(int i);

    void setImpactFactorForNegativeInfo(double v);

    boolean getUseInformativeScanCheck();

    void setUseInformativeScanCheck(boolean v);
}
