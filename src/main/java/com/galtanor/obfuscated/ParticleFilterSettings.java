/*
 * Read-only view of the particle filter's parameters: step update, simulation and heading methods,
 * resampling, smoothing and dead-end limits, motion-state step-frequency thresholds and pressure
 * options; it defines no defaults.
 */
package com.galtanor.obfuscated;

/**
 * The particle filter's step, resampling, smoothing and pressure settings.
 */
public interface ParticleFilterSettings {
    StepUpdaterMethod getStepUpdaterMethod();

    StepSimulatorMethod getStepSimulatorMethod();

    HeadingMethod getHeadingMethod();

    double getMinEffectiveNumber();

    int getResampleInterval();

    double getMinNodeDistThreshold();

    FilterType getPosSmootherMethod();

    double getDeadEndDistanceThreshold();

    double getSoftDeadEndFactor();

    /**
     * Each motion change has its own entry and exit threshold, such as standing-to-walking and
     * walking-to-standing.
     */
    double getStandingToWalkingStepFreqThreshold();

    double getWalkingToStandingStepFreqThreshold();

    double getWalkingToRunningStepFreqThreshold();

    double getRunningToWalkingStepFreqThreshold();

    double getLambdaStepDetected();

    double getLambdaNoStep();

    boolean getUseQboostingForPressureFilter();

    boolean getAllowLoopBackOnCurrentLink();

    boolean getLowerRadioWeightsAtElevator();

    double getPressureUpdateIntervalTimeInSec();

    double getMinStepIntervalInSec();
}
