/*
 * Exposes the positioning parameters as getters only. The interface has no setters, defaults or
 * checks, so every range or unit rule lives in the implementing class, and callers receive
 * whatever value it returns.
 */
package com.galtanor.obfuscated;

/**
 * Settings used for controlling aspects of the positioning process.
 */
public interface PositioningSettings {

    ModelCollectionType getRadioResidualMethodAndroid();

    double getMinWifiLikelihood();

    double getMinWifiExpectedLevel();

    double getWifiMeasurementVariance();

    double getBluetoothMeasurementVariance();

    boolean getReinitMeasureMinMseNormalizeWithNumParticles();

    double getRadioReinitGlobalThreshAndroid();

    double getScanMeasureGridFactor();

    double getScanMeasureInformativeLevel();

    int getMinNrWifi();


    EvaluatorType getRadioLikelihoodModelsType();

    boolean getUseDetectedRadios();

    boolean getInterpolateWithLevelFloor();

    long getRecentlySeenBeaconTimeInNanos();

    int getNumNeverSeenBeaconsIgnoredForNegInfo();

    double getImpactFactorForNegativeInfo();

    boolean isRadioFallbackEnabled();

    double getMinRadioMissingLevel();

    double getScanMeasureRelativeGridWildcardThreshold();

    double getScanMeasureInformativeThreshold();

    double getRadioReinitThreshAndroid();

    /**
     * The getters marked deprecated from here on carry the Legacy prefix. The annotation only
     * gives callers compile-time warnings and does not change what an implementation returns.
     */
    @Deprecated
    double getLegacyRadioMissingVariance();

    @Deprecated
    double getLegacyRadioReinitGlobalThresh();

    @Deprecated
    double getLegacyRadioReinitFloorThresh();

    @Deprecated
    double getLegacyRadioReinitThresh();

    @Deprecated
    int getLegacyMinNrRadio();

    @Deprecated
    double getLegacyBleMeasVariance();

    boolean getUseNonDetectedRadios();

    double getRadioReinitFloorThreshAndroid();

    int getNavFilterSize();
}
