package com.galtanor.obfuscated;

/**
 * The settings the particle filter's motion, reinit and smoothing parts read. Noise values are
 * standard deviations in meters (radians for angles).
 */
public interface LocalizationConfig extends PositioningSettings, StateConfig, Point3 {
    double getStepLength();

    double getStepNoise();

    double getAngleNoise();

    double getDiffusionNoise();

    double getVerticalNoise();

    double getDistanceNoise();

    double getOffsetNoise();

    double getEscalatorSpeed();

    double getStepScale();

    boolean isTurnAdjustmentEnabled();

    boolean getAllowNetworkMapBasedFloorTransitions();

    boolean isCurrentLinkSkipped();

    boolean usesDisplacementModel();

    DisplacementSettings getDisplacementSettings();

    boolean getAlwaysDoGlobalReinit();

    boolean isLocalReinitEnabled();

    boolean isFloorReinitEnabled();

    boolean getGlobalReinitEnabled();

    boolean isRadioWeightingEnabled();

    int getMinRadioCount();

    int getCounterLimit();

    double getMaxTimeDiff();

    int getHoldSteps();

    double getResetDistance();

    double getStandingWeight();

    double getMovingWeight();

    /**
     * The switch of the displacement model, which moves a step along its heading.
     */
    interface DisplacementSettings {
        boolean isEnabled();
    }
}
