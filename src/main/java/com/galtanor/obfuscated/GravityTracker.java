/*
 * Estimates the gravity vector by exponentially smoothing accelerometer samples. It also keeps a
 * settle countdown that restarts whenever a sample strays from the gravity direction. update
 * drives everything in a fixed order: it refreshes the sample interval, seeds gravity from the
 * first sample, updates the countdown, then smooths. Getters and projections return null until the
 * first update. reset clears gravity and the initialized flag but leaves the countdown, timestamp
 * and interval as they were.
 */
package com.galtanor.obfuscated;

/**
 * Tracks gravity vector from accelerometer measurements using exponential smoothing,
 * and provides gravity-related utility methods.
 */
public class GravityTracker {

    private double gravityX = 0.0;
    private double gravityY = 0.0;
    private double gravityZ = 0.0;
    /**
     * Samples left in the current settle window; any positive value means the tracker is still
     * settling.
     */
    private int settleCount = 0;
    private double lastTimestamp = 0.0;
    private double interval = 0.0;
    private boolean initialized;

    public GravityTracker() {
        reset();
    }

    public void reset() {
        gravityX = 0;
        gravityY = 0;
        gravityZ = 0;
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Double getGravityX() {
        return initialized ? gravityX : null;
    }

    public Double getGravityY() {
        return initialized ? gravityY : null;
    }

    public Double getGravityZ() {
        return initialized ? gravityZ : null;
    }

    /**
     * Project a motion vector onto the gravity direction, returning the dot product
     * of the two vectors divided by the squared length of the gravity vector.
     */
    public Double projectOntoGravity(Vector3D motion) {
        // With gravity (0, 0, 9.8) and motion (0, 0, 4.9), the result is 4.9·9.8 / 96.04 = 0.5.
        if (!initialized) {
            return null;
        } else {
            return (motion.getX() * gravityX + motion.getY() * gravityY + motion.getZ() * gravityZ) / (gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
        }
    }

    /**
     * Gives the rate component along the unit gravity direction, negated. Unlike
     * projectOntoGravity, it divides by the gravity length rather than its square.
     */
    public Double negatedProjection(GyroMeasurement gyroMeasurement) {
        if (!initialized) {
            return null;
        } else {
            return -(gyroMeasurement.getX() * gravityX + gyroMeasurement.getY() * gravityY + gyroMeasurement.getZ() * gravityZ)
                    / Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
        }
    }

    /**
     * Gives the number of samples in about one second, for example 50 at a 0.02 s interval. It
     * falls back to 25 while no positive interval is known.
     */
    private int computeSettleWindow() {
        if (interval > 0) {
            return (int) (1.0 / interval);
        }
        return 25;
    }

    public boolean isSettling() {
        return settleCount > 0;
    }

    private void updateInterval(AccelerometerMeasurement measurement) {
        // eventTime is treated as nanoseconds and converted to seconds. On the first sample
        // lastTimestamp is still 0, so interval becomes the absolute time.
        double now = 1e-9 * measurement.eventTime;
        interval = now - lastTimestamp;
        lastTimestamp = now;
    }

    private void initializeGravity(AccelerometerMeasurement measurement) {
        gravityX = measurement.x;
        gravityY = measurement.y;
        gravityZ = measurement.z;
    }

    private void updateSettleCount(AccelerometerMeasurement measurement) {
        // The residual is the part of the sample perpendicular to the current gravity estimate. A
        // residual length above 1.0 restarts the countdown at a full window; otherwise the
        // countdown steps down toward zero.
        double projection = projectOntoGravity(measurement);
        double residualX = measurement.x - projection * gravityX;
        double residualY = measurement.y - projection * gravityY;
        double residualZ = measurement.z - projection * gravityZ;
        double anomaly = Math.sqrt(residualX * residualX + residualY * residualY + residualZ * residualZ);
        if (anomaly > 1.0) {
            settleCount = computeSettleWindow();
        } else if (settleCount > 0) {
            --settleCount;
        }
    }

    private void smoothGravity(AccelerometerMeasurement measurement) {
        // alpha shrinks as the interval grows. At 0.02 s it is 0.97, so each new sample
        // contributes 3% to the estimate.
        double alpha = 1.0 - 1.5 * interval;
        gravityX = alpha * gravityX + (1.0 - alpha) * measurement.x;
        gravityY = alpha * gravityY + (1.0 - alpha) * measurement.y;
        gravityZ = alpha * gravityZ + (1.0 - alpha) * measurement.z;
    }

    public void update(AccelerometerMeasurement measurement) {
        updateInterval(measurement);
        // Seeding from the first sample makes that sample's projection 1 and its residual 0, so
        // the countdown does not start on it.
        if (!initialized) {
            initializeGravity(measurement);
            initialized = true;
        }
        // The settle check runs before smoothing, so each sample is compared with a gravity
        // estimate that does not yet include it.
        updateSettleCount(measurement);
        smoothGravity(measurement);
    }
}
