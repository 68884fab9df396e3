package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Integrates gyroscope rotation about the averaged accelerometer vector and blends it with a
 * magnetometer heading through a one-state Kalman-style update. When accel-aided and using the gyro,
 * magnetometer samples are skipped and the heading is instead nudged toward the listener's link
 * heading.
 */
public class ClassicHeadingEstimator implements HeadingEstimator {

    private HeadingConfig config;

    // Listener (we follow a listener pattern)
    private HeadingListener listener = null;

    /**
     * Flags
     */
    private boolean gotMotion = false;

    /**
     * Timers.
     */
    private long timeNano = 0;

    /**
     * Heading estimation.
     */
    private double heading = 0;
    private double headingP = 0;

    /**
     * Heading update time.
     */
    private long lastReportNano = 0;
    private double lastReportHeading = 0;

    /**
     * Gyroscope bias estimation.
     */
    private double headingPrev = 0;
    private int sampleCount;
    private double sumProjection;
    private double smoothedError;

    /**
     * Misc.
     */
    private double avgX;
    private double avgY;
    private double avgZ;
    private boolean initialized;
    private boolean firstSample;
    private double residualX;
    private double residualY;
    private double residualZ;
    private double lastTime;
    private boolean unstable = false;
    private int stableCount = 0;
    private final double nanoToSec = 1e-9;
    private double prevSampleTime;
    private int calibrationCount;
    private boolean calibrating;
    private double dt;
    private boolean accelAided;

    /**
     * Reference data (indoor position and angle to magnetic north).
     */
    private double declination;
    private double magHeading;

    /**
     * Class constructor.
     *
     * @param origin Indoor origin.
     */
    public ClassicHeadingEstimator(boolean accelAided,
                                   SLCoordinate2D origin,
                                   HeadingConfig headingConfig) {
        this(accelAided, DeclinationUtil.getDeclination(origin), headingConfig);
    }

    /**
     * Class constructor.
     *
     * @param declination Declination.
     */
    public ClassicHeadingEstimator(boolean accelAided, double declination, HeadingConfig headingConfig) {

        this.accelAided = accelAided;

        this.declination = declination;

        this.config = headingConfig;

        // Radians. -100 lies outside any real heading; for avgX it is the marker onAccelSample
        // checks by exact equality.
        this.heading = -100;
        // A large initial variance makes the first blend take the magnetometer heading almost
        // fully.
        this.headingP = 1000;
        this.headingPrev = -100;

        this.sumProjection = 0;
        this.sampleCount = 0;

        this.avgX = -100;
        this.avgY = -100;
        this.avgZ = -100;

        this.lastTime = -1;
        // This is the default step in seconds until two gyro samples give a measured interval.
        this.dt = 0.01;

        // The first ten accelerometer samples only store timestamps before the rate is measured
        // (see estimateRate).
        this.calibrationCount = -10;
        this.prevSampleTime = 0;
        this.calibrating = true;

        this.smoothedError = 0;

        this.initialized = false;
        this.firstSample = true;
        this.smoother = new RotationAverager(headingConfig);
    }

    @Override
    public void setListener(HeadingListener listener) {
        this.listener = listener;
    }

    /**
     * Get current heading.
     *
     * @return Current heading.
     */
    public double getHeading() {
        return heading;
    }

    /**
     * Get magnetic heading.
     *
     * @return Magnetic heading.
     */
    public double getMagHeading() {
        return magHeading;
    }


    /**
     * Perform projection operation.
     *
     * @param ml Measurement.
     */
    private void projectResidual(MagnetometerMeasurement ml) {

        double X = ml.magneticX;
        double Y = ml.magneticY;
        double Z = ml.magneticZ;

        // Scalar projection onto the average gravity vector; the residual is the horizontal part.
        // This divides by the squared length of the average.
        double proj = ((X * (this.avgX) + Y * (this.avgY) + Z * (this.avgZ))
                / (this.avgX * this.avgX + this.avgY * this.avgY + this.avgZ * this.avgZ));

        residualX = X - proj * this.avgX;
        residualY = Y - proj * this.avgY;
        residualZ = Z - proj * this.avgZ;

        X = this.residualX;
        Y = this.residualY;
        Z = this.residualZ;

        // Rotates the horizontal residual using the avgY/avgZ components; X passes through
        // unchanged.
        residualY = this.avgZ * Y - this.avgY * Z;
        residualZ = this.avgY * Y + this.avgZ * Z;
        residualX = X;
    }


    /**
     * Estimate magnetometer drift.
     *
     * @param time Sample timestamp in nanoseconds.
     */
    private void estimateDrift(double time) {

        headingPrev = unwrapAngle(headingPrev);
        // Compares the magnetic heading change with the gyro-integrated change since the last
        // check. sumProjection * dt treats every accumulated sample as having the current dt.
        double hError = magHeading - headingPrev - sumProjection * dt;
        // The squared error is normalised by 2*0.1^2 of magnetometer noise plus gyro noise growing
        // with sampleCount; with sampleCount 0 the denominator is 0.02.
        double newError = Math.pow(hError, 2) /
                (2 * Math.pow(0.1, 2) + sampleCount * Math.pow(0.0025, 2) * Math.pow(dt, 2));
        // The smoother returns a rolling sum over the configured window, not a mean.
        smoothedError = smoother.addSample(newError, time);

        sampleCount = 0;
        sumProjection = 0;
        headingPrev = magHeading;
    }

    /**
     * Integrate gyroscope data.
     *
     * @param projection Gyroscope data projection.
     * @param dt         Time interval.
     */
    private void integrateGyro(double projection, double dt) {

        heading += dt * projection;
        // no linear increase with 1/dt*10^9?
        headingP += 0.02;
        if (accelAided && listener != null) {
            nudgeTowardLink();
        }
    }

    /**
     * Compute fusion step.
     */
    private void blendWithMag() {

        // Measurement variance R = 250. With headingP at 1000, K = 1000/1250 = 0.8.
        double R = 1 / 0.004;
        double K;
        heading = unwrapAngle(heading);
        // Without motion, or when the gyro is not used, the variance is inflated so the magnetometer
        // dominates.
        if (!gotMotion || !this.config.getUseGyro()) { // initial turning on the spot
            headingP += 10;
        }
        K = headingP / (headingP + R);
        heading += K * (magHeading - heading);
        headingP += -K * headingP;
    }

    /**
     * Compute fusion step.
     * Nudges heading towards the link heading with a controlled rate.
     */
    private void nudgeTowardLink() {

        // First unwrap angle correctly
        double headingDiff = (alignToExpected() - heading + Math.PI) % (2 * Math.PI) - Math.PI;

        // Then turn towards it at 2.5 degrees per second
        double dir = 2.5 * 2 * Math.PI / 360;
        // Only the sign picks the turn direction; the turn rate is a fixed 2.5 deg/s (about 0.0436
        // rad/s) regardless of how far off the heading is.
        if ((headingDiff) < 0) dir = -dir;

        // Apply dir over current time step
        heading += dir * dt;

        headingP += 0.02;
    }


    @Override
    public void onMagneticSample(MagnetometerMeasurement ml) {

        // Stored before any early return, so emitHeading measures report intervals from the latest
        // magnetometer time.
        timeNano = ml.time;

        // When accel-aided and using the gyro, the magnetometer is unused and headings are emitted from
        // gyro samples instead.
        if (accelAided && this.config.getUseGyro()) {
            return;
        }

        // If signal is stable
        if (!unstable) {

            if (initialized) {
                projectResidual(ml);
            } else {
                // Until an accelerometer average exists, raw X/Y are used without tilt
                // compensation.
                residualX = ml.magneticX;
                residualY = ml.magneticY;
            }
            computeMagHeading();

            // The first stable sample seeds both the heading and the drift reference.
            if (firstSample) {
                heading = magHeading;
                headingP = 1000;
                headingPrev = magHeading;
                firstSample = false;
            } else {
                if (gotMotion && this.config.getUseGyro()) {

                    // Drift estimation.
                    estimateDrift(ml.time);

                    // Compute threshold for fusion.
                    double thr = this.config.getThresholdFactor() * this.config.getWindowSec();

                    // Check thresholds.
                    if (smoothedError < thr || headingP > 100) {
                        // Blend only when the accumulated error is below thresholdFactor * windowSec,
                        // or when the variance is still above 100 after a reset.
                        blendWithMag();
                    }

                } else {
                    blendWithMag();
                }
            }


        } else { // if unstable

            // The accelerometer has flagged a disturbance, so drift statistics are dropped and the
            // variance is restored to a large value.
            smoother.reset();
            headingP = 1000;
            sumProjection = 0;
            sampleCount = 0;
            smoothedError = 0;
        }

        // Skipped when accel-aided and using the gyro; onGyroSample emits in that case.
        if (!this.accelAided) {
            emitHeading();
        } else if (this.accelAided && !this.config.getUseGyro()) {
            emitHeading();
        }
    }

    @Override
    public void onAccelSample(AccelerometerMeasurement ml) {

        if (calibrating) { // give warning somewhere if calibrations fails?
            // After calibration, calibrationCount holds samples per second.
            estimateRate(ml.eventTime);
        }
        // Refine reference vectors.
        // Check initialization, followed by a simple averager.
        if (avgX == -100) {
            avgX = ml.x;
            avgY = ml.y;
            avgZ = ml.z;
            initialized = true;
        } else {

            // Compute projection of current sample on average to get difference between the two
            double X = ml.x;
            double Y = ml.y;
            double Z = ml.z;
            double proj = ((X * (this.avgX) + Y * (this.avgY) + Z * (this.avgZ))
                    / (this.avgX * this.avgX + this.avgY * this.avgY + this.avgZ * this.avgZ));
            double resX = X - proj * this.avgX;
            double resY = Y - proj * this.avgY;
            double resZ = Z - proj * this.avgZ;
            // This is the part of the sample perpendicular to the running average. Above 1 counts
            // as an orientation change.
            double residualNorm = Math.sqrt(resX * resX + resY * resY + resZ * resZ);

            // If too different
            if (residualNorm > 1) {
                // Wait 25 samples while calibrating, otherwise one second's worth of samples
                if (calibrating) {
                    stableCount = 25;
                } else {
                    // Waits about one second's worth of samples, since calibrationCount is the
                    // rate.
                    stableCount = calibrationCount;
                }
                unstable = true;
            }

            // Count down to take out of unstable state
            else if (stableCount > 0) {
                stableCount--;
            }

            // If counted down, then out of unstable state
            else {
                unstable = false;
            }

            double lambda = 0.98;
            if (!calibrating) {
                // For example, at 100 samples/s lambda = 1 - 1.5/100 = 0.985.
                lambda = (1 - 1.5 / calibrationCount);
            }
            avgX = lambda * avgX + (1 - lambda) * ml.x;
            avgY = lambda * avgY + (1 - lambda) * ml.y;
            avgZ = lambda * avgZ + (1 - lambda) * ml.z;
        }
    }

    @Override
    public void onGyroSample(GyroMeasurement gyro) {

        // Subtracts the configured gyroscope bias before any use.
        if (this.config.getUseGyroBias() && this.config.getGyroBias() != null) {
            GyroBias startOffset = this.config.getGyroBias();
            gyro = new GyroMeasurement(new LogRecordTime(), gyro.time, gyro.x - startOffset.getX(), gyro.y - startOffset.getY(), gyro.z - startOffset.getZ());
        }

        // The gyro is used if useSlHeading is set, or in accel-aided mode regardless.
        if (!this.config.getUseSlHeading() && !accelAided) return;

        if (!this.config.getUseGyro()) return;

        gotMotion = true;

        // If signal is stable
        if (!unstable) {
            // Angular velocity projected onto the normalised gravity direction, then negated.
            double projection = -(gyro.x * avgX + gyro.y * avgY + gyro.z * avgZ) /
                    Math.sqrt(avgX * avgX + avgY * avgY + avgZ * avgZ);

            // lastTime -1 means no previous gyro sample, so dt keeps its previous value (0.01
            // initially).
            if (lastTime != -1) {
                dt = (gyro.time - lastTime) * nanoToSec;
            }

            // If more than two second since last sample
            if (dt > 2) {
                // A gap over 2 s resets instead of integrating one large step.
                resetState();
            } else {
                integrateGyro(projection, dt);
                sumProjection += projection;
                sampleCount += 1;
            }
            lastTime = gyro.time;

        } else {

            // Reset error related
            smoother.reset();

            // Reset correction related
            headingP = 1000;

            // Reset variables related to magnetometer drift estimation
            headingPrev = -100;
            sumProjection = 0;
            sampleCount = 0;
            smoothedError = 0;
        }
        if (this.config.getUseGyro()) {
            emitHeading();
        }
    }

    @Override
    public void reset() {
        resetState();
    }

    private void resetState() {

        // Reset correction related
        headingP = 1000;

        // Reset variables related to magnetometer drift estimation
        headingPrev = -100;
        sumProjection = 0;
        sampleCount = 0;
        avgX = -100;
        smoothedError = 0;
        initialized = false;
        firstSample = true;
    }

    public void emitHeading() {

        double currentHeading;
        // Accel-aided and using the gyro, the gyro drives the heading whatever useSlHeading says.
        if (this.config.getUseSlHeading() || (accelAided && this.config.getUseGyro())) {
            currentHeading = getHeading();
        } else {
            currentHeading = getMagHeading();
        }

        // Java % keeps the dividend's sign, so the result lies in (-2pi, 2pi).
        currentHeading = currentHeading % (2 * Math.PI);
        // Publish when the report time or the heading delta threshold is exceeded
        double reportingTime = (timeNano - lastReportNano) * nanoToSec;

        // The delta is not wrapped, so crossing +/-pi can trigger a report.
        double headingDelta = Math.abs(currentHeading - lastReportHeading);

        if (reportingTime >= this.config.getReportTimeSec() || headingDelta >= this.config.getReportHeadingDelta()) {

            //Listener might be null
            if (listener != null) {
                listener.onHeading(currentHeading, SLHeadingStatus.CONFIRMED);
            }
            lastReportNano = timeNano;
            lastReportHeading = currentHeading;
        }
    }

    /**
     * Computes magHeading
     */
    private void computeMagHeading() {

        // Heading is measured from the Y axis; adding the declination turns magnetic north into
        // true north.
        magHeading = -Math.atan2(residualX, residualY) + declination;
    }

    /**
     * Unwrap angle roughly to resolve potential 2pi mismatches.
     *
     * @return Unwrapped angle.
     */
    private double unwrapAngle(double th) {

        // Shifts by 2pi when th and magHeading sit on opposite sides beyond pi/4. For example, th
        // = 3.0 and magHeading = -3.0 gives th = -3.28, a difference of -0.28 instead of 6.0.
        if (th > Math.PI / 4 && magHeading < -Math.PI / 4) {
            th = th - 2 * Math.PI;
        }
        if (th < -Math.PI / 4 && magHeading > Math.PI / 4) {
            th = th + 2 * Math.PI;
        }

        return th;
    }

    // Estimates the sample rate from the accelerometer timestamps
    private void estimateRate(double timeStamp) {
        // Negative counts only store the timestamp; the rate comes from the single interval at
        // count 0.
        if (calibrationCount < 0) {
            calibrationCount += 1;
            prevSampleTime = timeStamp;
        } else if (calibrationCount == 0) {
            // For example, a 10 ms interval gives 100 samples/s.
            double acqRate = 1 / ((timeStamp - prevSampleTime) * nanoToSec);
            if (acqRate > 1000) { // implausible rate
                // Above 1000 samples/s the reading is rejected, and two more samples are taken
                // before measuring again.
                calibrationCount = -2;    // reset
            } else {
                calibrationCount = (int) acqRate;
                calibrating = false;
            }
        }
    }

    /**
     * Aligns the link heading with the current heading direction.
     */
    private double alignToExpected() {

        // Requires a non-null listener. It may shift the heading field by 2pi as a side effect so
        // that heading lies near the returned value.
        double alignedLinkHeading = 0;
        double expectedHeading = listener.getLinkHeading();// get link heading
        double diff = heading - expectedHeading;
        // A link can be walked both ways; this picks the direction within 90 degrees of the
        // current heading.
        if (Math.cos(diff) > 0) {
            alignedLinkHeading = (expectedHeading + Math.PI) % (2 * Math.PI) - Math.PI;
        } else {
            // The extra pi turns the link heading to the opposite direction.
            alignedLinkHeading = (expectedHeading + Math.PI + Math.PI) % (2 * Math.PI) - Math.PI;
        }
        // Unwrap heading to avoid pi/-pi mismatches.
        if (heading > Math.PI / 4) {
            if (alignedLinkHeading < -Math.PI / 4) {
                heading -= 2 * Math.PI;
            }
        }
        if (heading < -Math.PI / 4) {
            if (alignedLinkHeading > Math.PI / 4) {
                heading += 2 * Math.PI;
            }
        }
        return alignedLinkHeading;
    }

    /**
     * Averager for the smoothed error
     */

    private RotationAverager smoother;
}
