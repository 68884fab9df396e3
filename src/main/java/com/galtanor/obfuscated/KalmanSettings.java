package com.galtanor.obfuscated;

/**
 * Kalman Filter Settings for Pressure Filter.
 */
public class KalmanSettings {

    /**
     * Public and mutable. PressureFilterKalman copies the initial covariances and noise values at
     * construction and reads the thresholds, qBoost and cusumDrift on every update.
     */
    public double p11Init;
    public double p12Init;
    public double p22Init;
    public double rNoise;
    public double qInit;
    public double qNoise;
    public double qBoost;
    public double x2ChangedThreshold;
    public double stepThreshold;
    public double transientThreshold;
    public double escalatorThreshold;
    public double cusumDrift;

    /**
     * Pressure Filter settings for estimating elevator speed based on pressure measurements.
     */
    public KalmanSettings() {
        /* Important variables to play with for tuning:
            - rNoise
            - qNoise
            - qBoost
            - cusumDrift
            - stepThreshold
         */
        p11Init = 1.0d;                     // Uncertainty on the initial estimation of position
        p12Init = 0.0d;                     // Uncertainty on the initial estimation of position and velocity
        p22Init = 2.0E-2d;                  // Uncertainty on the initial estimation of velocity
        rNoise = 1.0E-1d;                   // Uncertainty on the measurements of position
        qInit = 0.0d;                       // Process noise on position
        qNoise = 1.0E-6d;                   // Process noise on velocity
        // A value of 1.0 makes the boost a no-op.
        qBoost = 1.0d;                      // Augmentation of the velocity uncertainty when change points are detected
        x2ChangedThreshold = 1.0E-3d;       // Velocity variance under which the filter is considered ready to detect a change
        stepThreshold = 1.2E-2d;            // Value on velocity under which we consider the barometer to be still (no elevator boarded)
        // Leaving the transient phase needs |v| below 0.005, and starting a change needs |v| above
        // 0.012.
        transientThreshold = 5.0E-3d;       // Value on velocity under which we consider the barometer to be in a transient state (no elevator boarded)
        escalatorThreshold = 5.0E-2d;       // Value on velocity under which we consider the barometer to measure escalator speed (elevator boarded)
        cusumDrift = 2.0E-3d;               // Parameter used in the extremum detection
    }
}
