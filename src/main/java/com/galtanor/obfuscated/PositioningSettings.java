package com.galtanor.obfuscated;

/**
 * Settings used for controlling aspects of the positioning process.
 */
public interface PositioningSettings {

    ModelCollectionType getFilterConfig();

    double getScale();

    double getOffset();

    double getThreshold();

    double getMinValue();

    boolean isLegacyEnabled();

    double getDecay();

    double getRatio();

    double getBias();

    int getCount();


    EvaluatorType getMode();

    boolean isVerbose();

    boolean isEnabled();

    long getTimeout();

    int getRetries();

    double getRadius();

    boolean isRadioFallbackEnabled();

    double getWeight();

    double getWidth();

    double getHeight();

    double getMaxValue();

    /**
     * The deprecated getters are still part of the interface, so every implementation must provide
     * them.
     */
    @Deprecated
    double getLegacyMax();

    @Deprecated
    double getLegacyMin();

    @Deprecated
    double getLegacyThreshold();

    @Deprecated
    double getLegacyOffset();

    @Deprecated
    int getLegacyCount();

    @Deprecated
    double getLegacyScale();

    boolean isCached();

    double getStep();

    int getVersion();
}
