package com.galtanor.obfuscated;

/**
 * This interface defines functions to be implemented by a pedestrian heading estimator.
 */
public interface HeadingEstimator {

    /**
     * Set heading listener.
     *
     * @param listener Heading listener.
     */
    void setListener(HeadingListener listener);

    /**
     * Process accelerometer measurement.
     *
     * @param ml Accelerometer measurement.
     */
    void onAccelSample(AccelerometerMeasurement ml);

    /**
     * Process gyroscope measurement.
     *
     * @param ml Gyroscope measurement.
     */
    void onGyroSample(GyroMeasurement ml);

    /**
     * Process magnetometer measurement.
     *
     * @param ml Magnetometer measurement.
     */
    void onMagneticSample(MagnetometerMeasurement ml);

    /**
     * Reset heading estimator.
     */
    void reset();
}
