/*
 * Tracks heading from the gyroscope alone: each gyro sample integrates the rotation rate about the
 * gravity direction from GravityTracker, which accelerometer samples keep updated, and
 * magnetometer samples are ignored. When turnHeadingTowardsLink is set and a listener exists, each
 * step also turns the estimate toward the listener's link heading, or its opposite, at a fixed
 * rate. Updates happen under the object lock, and reports pass through HeadingReportFilter with
 * the listener called after the lock is released.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;

public class GyroOnlyHeading implements HeadingEstimator {

    private HeadingConfig config;

    private HeadingListener listener = null;

    private long timeNano = 0;

    private double headingEst;
    /**
     * Never assigned in this class, so it keeps Java's default 0 and every reset restarts the
     * heading at 0.
     */
    private double startHeading;

    private GravityTracker gravityTracker;
    private HeadingReportFilter reportFilter;

    private boolean turnHeadingTowardsLink;

    public GyroOnlyHeading(boolean turnHeadingTowardsLink, HeadingConfig headingConfig) {
        this.config = headingConfig;
        this.gravityTracker = new GravityTracker();
        this.reportFilter = new HeadingReportFilter(config);
        this.turnHeadingTowardsLink = turnHeadingTowardsLink;
        resetState();
    }

    @Override
    public void setListener(HeadingListener listener) {
        this.listener = listener;
    }


    private void resetState() {
        gravityTracker.reset();
        headingEst = startHeading;
    }

    private boolean isDtValid(double dt) {
        return dt < 2;
    }

    /**
     * Starting from timeNano 0, the first gyro sample with a timestamp of 2 s or more resets and
     * returns; negative gaps become 0.
     */
    private double computeDt(long currentNanos) {
        double dt = 1e-9 * (currentNanos - timeNano);
        if (dt < 0) {
            dt = 0.0;
        }
        timeNano = currentNanos;

        return dt;
    }

    private void fuseHeadingRate(double dt, double deltaTheta) {
        headingEst += dt * deltaTheta;
        headingEst = wrapAngle(headingEst);
    }

    private void propagateHeading(double dt) {
        fuseHeadingRate(dt, 0.0);
    }

    @Override
    public void onAccelSample(AccelerometerMeasurement ml) {
        synchronized (this) {
            gravityTracker.update(ml);
        }
    }

    @Override
    public void onGyroSample(GyroMeasurement gyro) {
        // Unlike GyroAndCompassHeading, useSlHeading is not checked here.
        if (!config.getUseGyro()) {
            return;
        }

        if (this.config.getUseGyroBias()) {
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
            // A null projection means no usable gravity estimate, so the heading is held unchanged
            // for this step.
            if (projection != null) {
                fuseHeadingRate(dt, projection);
            } else {
                // we don't have a good gravity estimate, so we just propagate the heading without fusion
                propagateHeading(dt);
            }

            // Turn heading towards the current link
            if (turnHeadingTowardsLink) {
                // Runs even after a null projection, so link alignment continues without a gravity
                // estimate.
                alignToLink(dt);
            }
        } // synchronized(this)
        reportHeading(gyro.time);
    }

    @Override
    public void onMagneticSample(MagnetometerMeasurement ml) {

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
            // Emit full range heading estimate, in [0, 2pi).
            fullRangeHeading = MathUtils.wrapValue(headingEst, 2 * Math.PI);

            // The filter is consulted, and its last-report state updated, under the lock and only
            // when a listener is set.
            report = listener != null && reportFilter.shouldReport(fullRangeHeading, now);
        }
        if (report) {

            listener.onHeading(fullRangeHeading, SLHeadingStatus.CONFIRMED);

        }
    }

    /**
     * Bang-bang correction: only the sign of the wrapped difference is used, so the heading moves
     * by 2.5 degrees per second times dt, about 0.00044 rad for dt 0.01 s; a difference of exactly
     * 0 moves it in the negative direction.
     */
    private void alignToLink(double dt) {

        if (listener == null) {
            return;
        }
        Double headingLink = computeLinkHeading();
        if (headingLink == null) {
            return;
        }
        double diff = wrapAngle(headingLink - headingEst);
        double correctionDirection = diff > 0 ? 1 : -1; // signum
        double correctionSpeed = 2.5 / 180 * Math.PI;
        headingEst += correctionDirection * correctionSpeed * dt;
        headingEst = wrapAngle(headingEst);
    }

    private Double computeLinkHeading() {

        if (listener == null) {
            return null;
        }
        // Get heading of current link and align it with the current heading, normalized to [-pi,pi].
        double headingLink = listener.getLinkHeading();// get link heading

        double diff = headingEst - headingLink;
        double alignedLinkHeading = 0;
        // If the link is within 90 degrees of the heading it is used as is, otherwise its opposite
        // direction is used, so walking either way along a link is accepted. Example: heading 3.0
        // and link -0.1 give cos(3.1) < 0 and an aligned heading of (-0.1 + 2π) % 2π - π ≈ 3.04.
        if (Math.cos(diff) > 0) {
            alignedLinkHeading = (headingLink + 1 * Math.PI) % (2 * Math.PI) - Math.PI;
        } else {
            // 2 * Math.PI added for leaving ambiguous area gradually
            alignedLinkHeading = (headingLink + 2 * Math.PI) % (2 * Math.PI) - Math.PI;
        }
        return alignedLinkHeading;
    }

    @Override
    public String toString() {
        return "HeadingFromGyroOnly{" +
                "timeInNanos=" + timeNano +
                ", headingEst=" + headingEst +
                ", startHeading=" + startHeading +
                ", turnHeadingTowardsLink=" + turnHeadingTowardsLink +
                '}';
    }
}
