/*
 * Estimates heading with a one-state Kalman filter whose variance headingP grows on prediction and
 * shrinks on compass correction. Accelerometer samples only update GravityTracker. Gyro samples
 * are used only when both useGyro and useSlHeading are set; they integrate the rotation rate about
 * gravity and store it in lastRotation. Magnetometer samples first carry that rate forward over
 * their own interval, then pull the estimate toward a tilt-compensated compass heading. Both
 * sample streams share timeNano for their intervals, and state changes happen under the object
 * lock while listener callbacks run after it is released.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Gyroscope and compass heading estimator.
 */
public class GyroAndCompassHeading implements HeadingEstimator {

    private final HeadingConfig config;
    // Timer
    private long timeNano = 0;
    // Listener (we follow a listener pattern)
    private HeadingListener listener = null;

    // Heading filter.
    private double headingEst;
    private double headingP;

    /**
     * Latest gyro rate about gravity in rad/s; null after a reset, so the next magnetometer sample
     * predicts with zero rate and the larger variance 4 instead of 0.001.
     */
    private Double lastRotation = null;
    /**
     * Last computed compass heading, kept so resetState can restart headingEst from it instead of
     * from the stale estimate.
     */
    private Double lastCompassHeading;
    // Reference data
    private double declination;

    private GravityTracker gravityTracker;
    private HeadingReportFilter reportFilter;

    public GyroAndCompassHeading(SLCoordinate2D origin, HeadingConfig headingConfig) {
        this(declinationRad(origin), headingConfig);
    }

    public GyroAndCompassHeading(double declination, HeadingConfig headingConfig) {
        this.config = headingConfig;
        this.declination = declination;
        this.gravityTracker = new GravityTracker();
        this.reportFilter = new HeadingReportFilter(config);
        this.lastCompassHeading = null;
        headingEst = 0.0;
        resetState();
    }

    @Override
    public void setListener(HeadingListener listener) {
        this.listener = listener;
    }

    /**
     * Also runs from the constructor before any compass heading exists, so headingEst then stays
     * 0. Setting headingP to 1000 makes the next compass correction take almost the full
     * innovation.
     */
    private void resetState() {
        gravityTracker.reset();
        if (lastCompassHeading != null) {
            headingEst = lastCompassHeading;
        }
        headingP = 1000;
        lastRotation = null;
    }

    private boolean isDtValid(double dt) {
        return dt < 2;
    }

    /**
     * Shared by the gyro and magnetometer paths, so dt is the time since the last sample of either
     * stream. Starting from timeNano 0, the first sample with a timestamp of 2 s or more gives an
     * invalid dt and a reset. Negative gaps from out-of-order samples are clamped to 0.
     */
    private double computeDt(long currentNanos) {
        double dt = 1e-9 * (currentNanos - timeNano);
        if (dt < 0) {
            dt = 0.0;
        }
        timeNano = currentNanos;

        return dt;
    }

    private Double computeCompassHeading(MagnetometerMeasurement ml) {

        // Do projection onto gravity vector if filter has been initialized
        double magX = ml.magneticX;
        double magY = ml.magneticY;
        double magZ = ml.magneticZ;

        // With a gravity estimate the compass is tilt-compensated: the component along gravity is
        // removed and the remaining y and z are rotated using gravity's y and z; without one the
        // raw x and y axes are used. A null scale makes the caller reset.
        if (gravityTracker.isInitialized()) {
            Double scale = gravityTracker.projectOntoGravity(ml);
            if (scale == null) {
                return null;
            }
            double residualX = ml.magneticX - scale * gravityTracker.getGravityX();
            double residualY = ml.magneticY - scale * gravityTracker.getGravityY();
            double residualZ = ml.magneticZ - scale * gravityTracker.getGravityZ();

            magX = residualX;
            magY = gravityTracker.getGravityZ() * residualY - gravityTracker.getGravityY() * residualZ;
        }

        return (-Math.atan2(magX, magY)) + declination;
    }

    /**
     * headingP grows by dt squared times the rate variance; for example dt 0.01 s with variance 4
     * adds 0.0004.
     */
    private void fuseHeading(double dt, double rate, double variance) {
        headingEst += dt * rate;
        headingEst = wrapAngle(headingEst);
        headingP += dt * dt * variance;
    }

    private void fuseWithVariance(double dt, double rate) {
        // Turn variance vel to variance heading
        fuseHeading(dt, rate, 0.001);
    }

    private void propagateHeading(double dt) {
        fuseHeading(dt, 0.0, 4.0);
    }

    private void correctWithCompass(MagnetometerMeasurement ml) {

        // With useSlHeading off, the variance is 0, so K is 1 and the heading follows the
        // compass.
        double headingMeasurementVariance = 0;
        if (config.getUseSlHeading()) {
            headingMeasurementVariance = 0.1;
        } else {
            headingMeasurementVariance = 0.0;
        }

        // Compute current heading and innovation
        Double headingMag = computeCompassHeading(ml);
        if (headingMag == null) {
            resetState();
            return;
        }
        double innov = MathUtils.wrapToPi(headingMag - headingEst);

        // Update heading estimate and error covariance
        double K = headingP / (headingP + headingMeasurementVariance);
        // With headingP 1000 and measurement variance 0.1, K = 1000/1000.1 ≈ 0.9999, so the
        // estimate moves almost fully to the compass and headingP drops to about 0.1.
        headingEst = (headingEst + K * innov);
        headingEst = wrapAngle(headingEst);
        headingP = (1 - K) * headingP;

        lastCompassHeading = headingMag;
    }

    @Override
    public void onMagneticSample(MagnetometerMeasurement ml) {
        synchronized (this) {
            // While GravityTracker reports settling, every magnetometer sample resets the filter
            // and nothing is reported.
            if (gravityTracker.isSettling()) {
                resetState();
                return;
            }
            // Compute dt
            double dt = computeDt(ml.time);

            // If more than two seconds since the last sample
            if (!isDtValid(dt)) {
                // Reset (exec order important, heading mitigation first)
                resetState();
                return;
            }

            // Before correcting, the heading is predicted to this sample's time, reusing the most
            // recent gyro rate as a constant.
            if (lastRotation == null) {
                propagateHeading(dt);
            } else {
                // fuse with variance
                fuseWithVariance(dt, lastRotation);
            }

            // corrections
            correctWithCompass(ml);
        }
        // Called after leaving the synchronized block; reportHeading takes the lock again itself.
        reportHeading(ml.time);
    }

    @Override
    public void onAccelSample(AccelerometerMeasurement ml) {
        synchronized (this) {
            gravityTracker.update(ml);
        }
    }

    @Override
    public void onGyroSample(GyroMeasurement gyro) {

        // Gyro input is ignored unless both useGyro and useSlHeading are set; the heading then
        // changes only through compass corrections.
        if (!config.getUseGyro()) {
            return;
        }

        if (!this.config.getUseSlHeading()) {
            return;
        }

        if (this.config.getUseGyroBias()) {
            // Subtracts the configured bias through the GyroMeasurement constructor before
            // integration.
            gyro = new GyroMeasurement(gyro, this.config.getGyroBias());
        }
        synchronized (this) {
            // Compute dt
            double dt = computeDt(gyro.time);

            // If more than two seconds since the last sample
            if (!isDtValid(dt)) {
                // Reset (exec order important, heading mitigation first)
                resetState();
                return;
            }

            // Project angular velocity onto gravity direction and negate sign
            Double projection = gravityTracker.negatedProjection(gyro);
            if (projection != null) {
                // fuse with variance
                fuseWithVariance(dt, projection);
                lastRotation = projection;
            } else {
                // we don't have a good gravity estimate, so we just propagate the heading without fusion
                propagateHeading(dt);
                // Zero rather than null, so later magnetometer predictions use the small 0.001
                // variance instead of 4.
                lastRotation = 0.0;
            }
        } // synchronized(this)
        reportHeading(gyro.time);
    }

    @Override
    public void reset() {
        synchronized (this) {
            resetState();
        }
    }


    private double wrapAngle(double headingEst) {
        return MathUtils.wrapToPi(headingEst);
    }


    private void reportHeading(long now) {
        double fullRangeHeading;
        boolean report;
        synchronized (this) {
            // Emit full range heading estimate
            fullRangeHeading = MathUtils.wrapValue(headingEst, 2 * Math.PI);

            // A NaN estimate resets the filter and skips this report, so the listener is never
            // called with NaN.
            if (Double.isNaN(fullRangeHeading)) {
                resetState();
                return;
            }

            report = listener != null && reportFilter.shouldReport(fullRangeHeading, now);
        }
        // Invoked after the lock is released, so the callback runs without holding this
        // estimator's monitor.
        if (report) {
            listener.onHeading(fullRangeHeading, SLHeadingStatus.CONFIRMED);
        }
    }

    /**
     * Computes declination directly from GeomagneticModel with its own fixed year instead of
     * through DeclinationUtil, converting degrees to radians.
     */
    private static double declinationRad(SLCoordinate2D origin) {
        final double decNedDeg = new GeomagneticModel().getDeclination(origin.getLatitude(), origin.getLongitude(), 2016, 0);
        return (decNedDeg / 180 * Math.PI);
    }

    @Override
    public String toString() {
        return "HeadingFromGyroAndCompass{" +
                "timeInNanos=" + timeNano +
                ", headingEst=" + headingEst +
                ", headingP=" + headingP +
                ", lastRotation=" + lastRotation +
                ", declination=" + declination +
                '}';
    }
}
