package com.galtanor.obfuscated;

/**
 * Settings read by PressureFilterWithCusum.
 */
public class PressureFilterSettings {

    public double p11Init;
    public double p12Init;
    public double p22Init;
    public double rNoise;             // measurement noise
    public double qNoise;             // process noise
    public double p22MaxThreshold;    // threshold to define the noise stabilisation
    public double x2ChangedThreshold; // threshold to define the pressure change
    public double escalatorSpeedUpperThreshold;
    public boolean useQboosting;

    /**
     * Pressure Filter settings for estimating elevator speed based on pressure measurements.
     */
    public PressureFilterSettings() {
        p11Init = 1.0d;                     // Uncertainty on the initial estimation of position
        p12Init = 0.0d;                     // Uncertainty on the initial estimation of position and velocity
        p22Init = 1.0d;                     // Uncertainty on the initial estimation of velocity
        // In PressureFilterWithCusum, rNoise ends up in the innovation variance and qNoise scales
        // the prediction noise.
        rNoise = 1E-2d;                   // Uncertainty on the measurements of position
        qNoise = 1E-3d;                   // Uncertainty on the estimation of velocity
        p22MaxThreshold = 1E-3d;          // Velocity variance under which the filter is considered stable
        // Compared with |v|, so 0.012 splits NONE from ESCALATOR_SPEED.
        x2ChangedThreshold = 0.012d;      // Value on velocity under which we consider the barometer to be still (no elevator boarded)
        escalatorSpeedUpperThreshold = 5E-2d; // Value under which we consider the barometer to measure escalator speed (elevator boarded)
        // When false, the fast detector has no effect on the state, and only the slow detector's
        // callback remains.
        useQboosting = false;
    }

    @Override
    public String toString() {
        return "PressureFilterSettings2{" +
                "P11_0=" + p11Init +
                ", P12_0=" + p12Init +
                ", P22_0=" + p22Init +
                ", R_0=" + rNoise +
                ", Q_0=" + qNoise +
                ", P22MaxThreshold=" + p22MaxThreshold +
                ", x2ChangedThreshold=" + x2ChangedThreshold +
                ", escalatorSpeedUpperThreshold=" + escalatorSpeedUpperThreshold +
                ", useQboosting=" + useQboosting +
                '}';
    }
}
